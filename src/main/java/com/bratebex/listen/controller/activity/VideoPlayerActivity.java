/*
 * Plays one video event full screen. onCreate reads the event from the intent, stops any live
 * audio the app object is playing, then hands the event's video URL to the VideoView and starts
 * it; the close button only finishes the page.
 */
package com.bratebex.listen.controller.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bauermedia.downtownradio.R;
import com.renvolia.framework.controller.MainApplication;

/**
 * Plays the stream of a live video event (extra videoEventItem). Live audio stops while it plays.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    public VideoEventItem event;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        event = (VideoEventItem) getIntent().getSerializableExtra("videoEventItem");

        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        // Stopping first keeps the radio stream from playing over the video; nothing here restarts
        // it when the page closes.
        if (app.isPlaying()) {
            app.stopPlayback();
        }
        VideoView vidEvent = (VideoView) findViewById(R.id.vidEvent);
        // The URL is used exactly as the event holds it, and VideoView begins playing once it has
        // prepared the stream.
        vidEvent.setVideoURI(Uri.parse(event.videoUrl));
        vidEvent.start();
    }

    public void onCloseButtonListener(View view) {
        finish();
    }
}
