/*
 * Ends the in-stream screen on timeout: it logs an analytics timeout event, cancels the sleep
 * timer, hides the root view and finishes the activity.
 */
package app.playbar;

import android.os.Handler;
import android.view.View;

import app.api.AnalyticsTracker;

import com.bratebex.listen.controller.activity.InStreamActivity;
import com.bauermedia.downtownradio.R;
import app.util.AppLog;

public final class InStreamTimeoutTask implements Runnable {

    /**
     * Gives access to the activity that this task closes.
     */
    public final InStreamActivity.TimeoutHandler owner;

    public InStreamTimeoutTask(InStreamActivity.TimeoutHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AnalyticsTracker.getInstance().logEvent("advert", "timeout", "instream", 0L);
        InStreamActivity activity = this.owner.activity;
        AppLog.d("INS cancelSleepTimer()");
        Handler handler = activity.handler;
        // Removal of the sleep timer is skipped when the activity has no handler.
        if (handler != null) {
            handler.removeCallbacks(activity.sleepTimerRunnable);
        }
        View viewById = this.owner.activity.findViewById(R.id.root);
        viewById.setVisibility(View.GONE);
        this.owner.activity.finish();
    }
}
