/*
 * Runs one of two deferred actions chosen by kind, casting target and payload to the types that
 * kind needs.
 */
package app.playbar;

import android.app.job.JobParameters;
import android.content.ContextWrapper;
import android.widget.LinearLayout;

import com.bratebex.listen.controller.activity.MainActivity;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.shrunk.JobInfoSchedulerService;

public final class DeferredActionTask implements Runnable {
    public final int kind;

    public final ContextWrapper target;
    public final Object payload;

    public DeferredActionTask(ContextWrapper target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Kind 0 needs a MainActivity target and a LinearLayout payload, which is handed to
            // showGdprConsent.
            case 0 : {
                MainActivity activity = (MainActivity)this.target;
                LinearLayout consentView = (LinearLayout) this.payload;

                activity.showGdprConsent(consentView);
            } break;
            // Every other kind treats target as the job service and payload as its JobParameters;
            // passing false to jobFinished tells the system not to reschedule the job. A target of
            // the wrong class throws ClassCastException.
            default : {
                JobInfoSchedulerService service = (JobInfoSchedulerService)this.target;
                JobParameters params = (JobParameters) this.payload;

                int i = JobInfoSchedulerService.a;
                service.jobFinished(params, false);
            } break;
        }
    }
}
