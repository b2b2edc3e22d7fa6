/*
 * Shows a full-screen HTML advert fetched from the url extra, using two timers on one main-thread
 * Handler. A ten-second timeout task is posted first and is removed only once the feed delivers,
 * so a slow or silent feed leaves it to run. When content arrives it goes into the WebView, and a
 * second timer closes the screen after durationMilliseconds. onDestroy cancels both timers and
 * stops the feed.
 */
package com.bratebex.listen.controller.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratebex.listen.model.EventFeed;
import com.bauermedia.downtownradio.R;
import app.util.AppLog;

import java.util.Observable;
import java.util.Observer;

import app.playbar.InStreamTimeoutTask;

/**
 * In-stream advert screen: loads the in-stream event from the url extra and shows its full-screen
 * page for durationMilliseconds. If the event does not arrive in time, InStreamTimeoutTask closes
 * the screen.
 */
public class InStreamActivity extends AppCompatActivity implements Observer {

    /**
     * Ten seconds, the wait for the event before the timeout task runs.
     */
    public static final long EVENT_TIMEOUT_MS = 10000L;

    public Handler handler;
    public EventFeed eventFeed = new EventFeed();
    public InStreamTimeoutTask timeoutTask;
    public int durationMilliseconds;

    public Runnable sleepTimerRunnable = new Runnable() {
        @Override
        public void run() {
            AppLog.d("INS sleep timer ended");
            finish();
        }
    };

    /**
     * Holds this activity for the InStreamTimeoutTask built from it in onCreate.
     */
    public static final class TimeoutHandler {
        public final InStreamActivity activity;

        public TimeoutHandler(InStreamActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_stream);
        handler = new Handler(Looper.getMainLooper());
        // A missing extra gives 0, which makes the sleep timer finish the screen as soon as the
        // page has loaded.
        durationMilliseconds = getIntent().getIntExtra("durationMilliseconds", 0);

        timeoutTask = new InStreamTimeoutTask(new TimeoutHandler(this));
        handler.postDelayed(timeoutTask, EVENT_TIMEOUT_MS);

        AppLog.d("INS url: " + getIntent().getStringExtra("url"));
        eventFeed.setUrl(getIntent().getStringExtra("url"));
        eventFeed.addObserver(this);
        eventFeed.startFeed();
    }

    @Override
    public void update(Observable observable, final Object data) {
        // Only the first delivery is used: the observer is removed at once, so later feed updates
        // never reload the page or restart the timer.
        eventFeed.deleteObserver(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The reply can arrive after the screen is already closing; loading the page and
                // starting the timer are then skipped.
                if (isFinishing()) {
                    return;
                }
                // Cancelling the timeout first means it cannot also fire while the advert is
                // showing.
                handler.removeCallbacks(timeoutTask);
                ((WebView) findViewById(R.id.webEvent)).loadDataWithBaseURL(null, (String) data, "text/html", "UTF-8", null);
                AppLog.d("INS startSleepTimer(" + durationMilliseconds + ")");
                // For example 15000 keeps the advert up for fifteen seconds after loading, then
                // sleepTimerRunnable finishes the screen.
                handler.postDelayed(sleepTimerRunnable, durationMilliseconds);
            }
        });
    }

    public void onCloseButtonListener(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        // Both callbacks are removed so neither runs on a destroyed screen, and the feed is
        // detached and stopped so no late reply reaches it.
        handler.removeCallbacks(timeoutTask);
        handler.removeCallbacks(sleepTimerRunnable);
        eventFeed.deleteObserver(this);
        eventFeed.stopFeed();
        super.onDestroy();
    }
}
