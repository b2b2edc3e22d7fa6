/*
 * Runs start-up in steps. onCreate stores any launch URI with the deep-link manager and starts the
 * feed load on a new thread. update, as an Observer, takes the result and moves to the UI thread.
 * An Exception shows the error layout, whose retry button starts loading again; otherwise the
 * interstitial is posted with a timeout, or navigation runs at once. Whichever of the timeout and
 * the ad dismissal comes first sets adFinished, so onAdFinished is reached once, and isFinishing
 * stops it after the screen closes.
 */
package app.playbar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bc.c_2;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.LoginActivity;
import com.bratebex.listen.controller.activity.LoginSkipActivity;
import com.bratebex.listen.model.DeepLinkManager;
import com.bauermedia.downtownradio.R;
import com.google.android.gms.ads.FullScreenContentCallback;
import app.util.AppLog;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.controller.activity.AimAdvertActivity;
import com.renvolia.framework.model.okhttp3.AimAdvert;

import java.util.Observable;
import java.util.Observer;

/**
 * Launch screen: loads the start-up feeds, shows the launch interstitial if the config names an
 * ad unit, then opens the main screen (or the sign-in screen when login is mandatory).
 */
public class AppLaunchActivity extends AppCompatActivity implements Observer {

    /**
     * This is the upper bound on the launch interstitial. Eight seconds after the feeds arrive,
     * navigation goes on even if the ad is still up or never appeared.
     */
    public static final long AD_TIMEOUT_MS = 8000L;

    public ListenMainApplication app;
    public Handler handler;
    public c_2 interstitial;
    /**
     * Set by whichever path finishes first. Both the timeout and the dismissal callback check it,
     * so the later of the two does nothing.
     */
    public boolean adFinished = false;

    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            AppLog.d("LAU interstitial timeout");
            if (!adFinished) {
                adFinished = true;
                onAdFinished();
            }
        }
    };

    public FullScreenContentCallback adCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            // Dismissal clears the interstitial reference and moves on unless the timeout already
            // has.
            interstitial = null;
            if (!adFinished) {
                adFinished = true;
                onAdFinished();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_launch);
        app = (ListenMainApplication) MainApplication.instance;
        // The handler uses the main looper, so the timeout and the ad task run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        if (getIntent() != null && getIntent().getData() != null) {
            DeepLinkManager.getInstance().setLink(getIntent().getData());
        }
        startFeeds();
    }

    public void startFeeds() {
        findViewById(R.id.prgLoading).setVisibility(View.VISIBLE);
        findViewById(R.id.lytError).setVisibility(View.GONE);
        // A new thread is started on every call, including each retry.
        new Thread(new DelayedAppTask(this)).start();
    }

    public void onRetryButtonListener(View view) {
        startFeeds();
    }

    /**
     * Told by the app when the start-up feeds are in, or with the exception when they failed.
     */
    @Override
    public void update(Observable observable, final Object data) {
        // java.util.Observable notifies on the caller's thread, so all view work is posted to the
        // UI thread. A finishing activity ignores the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (data instanceof Exception) {
                    AppLog.d("LAU start-up feeds failed: " + data);
                    findViewById(R.id.prgLoading).setVisibility(View.GONE);
                    findViewById(R.id.lytError).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.txtError)).setText(R.string.launch_error);
                } else if (app.hasDfpAdUnit()) {
                    // The timeout is armed before the ad task is posted, so it covers the whole
                    // time the ad takes.
                    handler.postDelayed(timeoutRunnable, AD_TIMEOUT_MS);
                    handler.post(new InterstitialAdTask(AppLaunchActivity.this));
                } else {
                    // The flag is set here too, so it always means navigation has started.
                    adFinished = true;
                    onAdFinished();
                }
            }
        });
    }

    public void onAdFinished() {
        AppLog.d("LAU onAdFinished()");
        // Cancels the timeout so no timer stays pending once navigation begins.
        handler.removeCallbacks(timeoutRunnable);
        if (isFinishing()) {
            return;
        }
        Intent intent;
        AimAdvert advert = null;
        // For example, when login is mandatory and no user is signed in, sign-in opens, and
        // LoginSkipActivity is used when the start-up feed has a sign-in incentive item. Otherwise
        // the main activity opens, and the next advert is taken only on that path.
        if (app.isLoginMandatory() && !app.isUserLoggedIn()) {
            intent = new Intent(this, app.initFeed.hasSignInIncentiveItem() ? LoginSkipActivity.class : LoginActivity.class);
        } else {
            intent = new Intent(this, app.getMainActivityClass());
            advert = app.aimAdverts.nextAdvert();
        }
        startActivity(intent);
        // A house advert that is due opens over the main screen.
        if (advert != null) {
            startActivity(new Intent(this, AimAdvertActivity.class).putExtra("ad", advert));
        }
        // Finishing takes the launch screen off the back stack.
        finish();
    }

    @Override
    public void onDestroy() {
        // A pending timeout is removed so it cannot run onAdFinished after the activity is gone.
        handler.removeCallbacks(timeoutRunnable);
        super.onDestroy();
    }
}
