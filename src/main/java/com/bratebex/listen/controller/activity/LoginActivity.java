/*
 * Collects an e-mail and password, sends them as a Basic Authorization header to the make-token
 * URL built from the encoded e-mail, and waits for the feed to notify this observer. While the
 * request is in flight a progress spinner shows and the sign-in button is disabled. update
 * restores both, then either records the signed-in flag and leaves or shows an error. The feed is
 * stopped and detached on the first reply and again in onDestroy.
 */
package com.bratebex.listen.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.LoginMakeTokenFeed;
import com.bauermedia.downtownradio.R;
import app.util.AppLog;
import com.renvolia.framework.controller.MainApplication;

import java.nio.charset.StandardCharsets;
import java.util.Observable;
import java.util.Observer;

import app.api.ApiUrls;

/**
 * Sign-in: asks the make-token call for a token with the listener's e-mail and password. The feed
 * stores the token from the reply headers; on success the screen returns RESULT_OK (request 1234)
 * or, when nothing waits for a result, opens the main screen.
 */
public class LoginActivity extends AppCompatActivity implements Observer {

    public ListenMainApplication app;
    public LoginMakeTokenFeed loginFeed = new LoginMakeTokenFeed();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        app = (ListenMainApplication) MainApplication.instance;

        ((TextView) findViewById(R.id.txtTitle)).setText(app.getLocalizedString("login_title"));
        ((EditText) findViewById(R.id.edtEmail)).setHint(app.getLocalizedString("login_email"));
        ((EditText) findViewById(R.id.edtPassword)).setHint(app.getLocalizedString("login_password"));
        ((TextView) findViewById(R.id.btnSignIn)).setText(app.getLocalizedString("login_sign_in_button"));

        // The reason for signing in, as the opening screen gives it
        Intent intent = getIntent();
        // The first non-null of three extras wins: incentiveText, then audioPreviewIncentiveText,
        // then the last fallback; when all are missing the incentive view is hidden.
        String reason = intent.getStringExtra("incentiveText");
        if (reason == null) {
            reason = intent.getStringExtra("audioPreviewIncentiveText");
        }
        if (reason == null) {
            reason = intent.getStringExtra("alexaReasonText");
        }
        TextView txtIncentive = (TextView) findViewById(R.id.txtIncentive);
        txtIncentive.setText(reason);
        txtIncentive.setVisibility(reason != null ? View.VISIBLE : View.GONE);
    }

    public void onSignInButtonListener(View view) {
        // The e-mail is trimmed but the password is taken as typed, so spaces in it count.
        String email = ((EditText) findViewById(R.id.edtEmail)).getText().toString().trim();
        String password = ((EditText) findViewById(R.id.edtPassword)).getText().toString();
        // Both fields must be non-empty before any request is made.
        if (email.isEmpty() || password.isEmpty()) {
            showError(app.getLocalizedString("login_missing_details"));
            return;
        }
        AppLog.d("AUTH signIn()");
        findViewById(R.id.txtError).setVisibility(View.GONE);
        findViewById(R.id.prgLoading).setVisibility(View.VISIBLE);
        // Disabling the button stops a second request while one is pending; update enables it
        // again.
        view.setEnabled(false);

        String credentials = Base64.encodeToString((email + ":" + password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // Stopping first resets a feed left from an earlier attempt before its URL and header are
        // replaced.
        loginFeed.stopFeed();
        loginFeed.setUpdateInterval(-1);
        loginFeed.setMaxLoadErrors(0);
        // Uri.encode percent-encodes characters such as @ and + so the e-mail fits in the URL.
        loginFeed.setUrl(ApiUrls.makeTokenUrl(Uri.encode(email)));
        loginFeed.replaceHeader("Authorization", "Basic " + credentials);
        loginFeed.addObserver(this);
        loginFeed.startFeed();
    }

    @Override
    public void update(Observable observable, final Object data) {
        // Detaching and stopping on the first notification means each tap produces one outcome.
        loginFeed.deleteObserver(this);
        loginFeed.stopFeed();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.prgLoading).setVisibility(View.GONE);
                findViewById(R.id.btnSignIn).setEnabled(true);
                // Success needs all three: no exception, a successful feed, and an authorization
                // token now held by the app.
                if (!(data instanceof Exception) && loginFeed.isSuccess() && app.getXAuthorization() != null) {
                    AppLog.d("AUTH signed in");
                    app.prefs.putBoolean("userIdv9", true);
                    app.prefs.commit();
                    setResult(RESULT_OK);
                    // getCallingActivity is null when the screen was started without a result
                    // request, so nothing would be left showing after finish; the main screen is
                    // opened instead.
                    if (getCallingActivity() == null) {
                        startActivity(new Intent(LoginActivity.this, app.getMainActivityClass()));
                    }
                    finish();
                } else {
                    // An exception's text is never shown; the localized failure message stands in
                    // for it and for a failed reply that has no message.
                    String error = data instanceof Exception ? null : loginFeed.getErrorMessage();
                    showError(error != null ? error : app.getLocalizedString("login_failed"));
                }
            }
        });
    }

    public void showError(String message) {
        TextView txtError = (TextView) findViewById(R.id.txtError);
        txtError.setText(message);
        txtError.setVisibility(View.VISIBLE);
    }

    public void onCloseButtonListener(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        loginFeed.deleteObserver(this);
        loginFeed.stopFeed();
        super.onDestroy();
    }
}
