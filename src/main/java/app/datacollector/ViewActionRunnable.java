/*
 * Runs one of two actions chosen by kind. Kind 0 calls a(false) on a collector while holding a
 * lock; this is the task MultiActionRunnable's kind 0 schedules after calling a(true). Any other
 * kind destroys an ad view's remote proxy.
 */
package app.datacollector;

import android.os.RemoteException;

import com.obleno.obfuscated.i0.c_2;
import com.google.android.gms.internal.ads.c10;
import com.google.android.gms.internal.ads.l50;

import app.ads.AdViewCore;
import app.ads.AdViewProxy;

import ac.h_2;

public final class ViewActionRunnable implements Runnable {
    // Selects which action run() performs on the target.
    public final int kind;
    public final Object target;

    public ViewActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                var collector = (c_2) this.target;
                // Locks the same shared Boolean instance as MultiActionRunnable's kind 0 block
                // whenever g has the same value at both points, so the two calls to a do not
                // interleave.
                synchronized(Boolean.valueOf(collector.g)) {
                    collector.a(false);
                }
                break;
            default:
                // A null proxy is skipped. A RemoteException from destroy() is logged, and an
                // IllegalStateException anywhere in the block is reported under the
                // "BaseAdView.destroy" tag.
                h_2 view = (h_2) this.target;
                try {
                    AdViewCore core = view.a;
                    try {
                        AdViewProxy proxy = core.proxy;
                        if (proxy != null) {
                            proxy.destroy();
                        }
                    } catch (RemoteException e) {
                        l50.f("#007 Could not call remote method.", e);
                    }
                } catch (IllegalStateException e) {
                    c10.c(view.getContext()).b("BaseAdView.destroy", e);
                }
        }
    }
}
