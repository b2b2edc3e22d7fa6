/*
 * Shows one video event and leads the listener to its player. onCreate reads the event from the
 * intent and sets the title, description and watch button. A tap on the button either opens the
 * player at once or first starts the login page, and onActivityResult then continues to the
 * player. The event field, set in onCreate, is what every later handler reads.
 */
package com.bratebex.listen.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bauermedia.downtownradio.R;
import com.renvolia.framework.controller.MainApplication;

/**
 * Page of one video event (extra videoEventItem). While the event is live, the watch button opens
 * the player, after sign-in when the event needs it.
 */
public class VideoEventActivity extends AppCompatActivity {

    public ListenMainApplication app;
    public VideoEventItem event;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_event);
        app = (ListenMainApplication) MainApplication.instance;
        // The same extra key is used again when openPlayer passes the event on to the player.
        event = (VideoEventItem) getIntent().getSerializableExtra("videoEventItem");

        ((TextView) findViewById(R.id.txtTitle)).setText(event.title);
        ((TextView) findViewById(R.id.txtDescription)).setText(event.description);
        TextView btnWatch = (TextView) findViewById(R.id.btnWatch);
        // The label depends only on isLive, but enabling also needs the event not to be expired,
        // so a live but expired event shows the watch label on a disabled button.
        btnWatch.setText(app.getLocalizedString(event.isLive() ? "video_event_watch" : "video_event_not_live"));
        btnWatch.setEnabled(event.isLive() && !event.isExpired());
    }

    public void onWatchButtonListener(View view) {
        // The login page is needed only when the event requires sign-in and nobody is signed in;
        // otherwise the player opens directly.
        if (event.isLoginRequired && !app.isUserLoggedIn()) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.putExtra("fromSettings", true);
            // 1234 is the request code that onActivityResult matches to recognise the return from
            // this login page.
            startActivityForResult(loginIntent, 1234);
        } else {
            openPlayer();
        }
    }

    public void openPlayer() {
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra("videoEventItem", event);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: the player opens whenever someone is signed in on return, and
        // nothing happens if the login was left unfinished.
        if (requestCode == 1234 && app.isUserLoggedIn()) {
            openPlayer();
        }
    }

    public void onCloseButtonListener(View view) {
        finish();
    }
}
