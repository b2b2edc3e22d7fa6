/*
 * Offers sign-in or skipping. A sign-in started here closes the screen once the app reports a
 * logged-in user, and a skip leaves it open underneath the main screen. The static skipRequested
 * flag is shared by all instances and cleared in onCreate, so a stale value from an earlier
 * instance cannot close the new one.
 */
package com.bratebex.listen.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bauermedia.downtownradio.R;
import com.renvolia.framework.controller.MainApplication;

/**
 * Sign-in incentive with a way past it. Skipping opens the main screen for a skipped session and
 * stays below it; when the listener backs out of the main screen, skipRequested closes this one too.
 */
public class LoginSkipActivity extends AppCompatActivity {

    public static boolean skipRequested = false;

    public ListenMainApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_skip);
        app = (ListenMainApplication) MainApplication.instance;
        skipRequested = false;

        ((TextView) findViewById(R.id.txtTitle)).setText(app.getLocalizedString("login_skip_title"));
        ((TextView) findViewById(R.id.txtMessage)).setText(app.getLocalizedString("login_skip_message"));
        ((TextView) findViewById(R.id.btnSignIn)).setText(app.getLocalizedString("login_sign_in_button"));
        ((TextView) findViewById(R.id.btnSkip)).setText(app.getLocalizedString("login_skip_button"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every return to the front; clearing it before finish makes one request close
        // the screen only once.
        if (skipRequested) {
            skipRequested = false;
            finish();
        }
    }

    public void onSignInButtonListener(View view) {
        startActivityForResult(new Intent(this, LoginActivity.class), 1234);
    }

    public void onSkipButtonListener(View view) {
        Intent intent = new Intent(this, app.getMainActivityClass());
        intent.putExtra("skippedSession", true);
        // This screen is not finished here, so it stays below the main screen.
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; the login state decides, so a cancelled sign-in leaves this
        // screen open.
        if (requestCode == 1234 && app.isUserLoggedIn()) {
            startActivity(new Intent(this, app.getMainActivityClass()));
            finish();
        }
    }
}
