/*
 * Runs one of two deferred actions chosen by kind on an untyped target.
 */
package app.playbar;

import android.view.View;

import app.util.AppLog;
import com.revenuecat.purchases.common.diagnostics.DiagnosticsSynchronizer;

public final class MultiActionTask implements Runnable {
    public final int kind;

    public final Object target;

    public MultiActionTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kind 0 expects a View target; every other kind expects a Function0 and passes it to
        // DiagnosticsSynchronizer.a. A mismatch throws ClassCastException.
        switch (this.kind){
            // Kind 0 clears any view animation on the target before making it visible, so no
            // animation stays attached once it is shown.
            case 0: {
                View gdprConsentView = (View) this.target;
                AppLog.d("GDPR onAnimationEnd()");
                gdprConsentView.clearAnimation();
                gdprConsentView.setVisibility(View.VISIBLE);
            } break;
            default : {
                kotlin.jvm.functions.Function0 function = (kotlin.jvm.functions.Function0) this.target;
                DiagnosticsSynchronizer.a(function);
            } break;
        }
    }


}
