/*
 * Runs one of several unrelated actions on a stored target, chosen by the kind given at
 * construction; run() casts the target to the type that kind needs. Kind 0 records a start time,
 * calls a(true) and schedules a ViewActionRunnable that later calls a(false). Kind 2 resumes an ad
 * view, kind 5 restores saved state, and unlisted kinds handle the app going to the background.
 * Callers must pair each kind with a matching target, or the cast throws ClassCastException.
 */
package app.datacollector;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.obleno.obfuscated.i0.c_2;
import com.google.android.gms.internal.ads.c10;
import com.google.android.gms.internal.ads.ci0;
import com.google.android.gms.internal.ads.dj1;
import com.google.android.gms.internal.ads.l50;
import com.google.android.gms.internal.ads.la_2;
import com.google.android.gms.internal.ads.lh1;

import app.ads.AdViewCore;
import app.ads.AdViewProxy;

import ac.h_2;

import app.work.PendingTask;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.measurement.ActivityTracker;
import app.measurement.BackgroundTransitionTask;
import app.measurement.StateHolder;

public final class MultiActionRunnable implements Runnable {
    // Selects which action run() performs on the target.
    public final int kind;
    public final Object target;

    public MultiActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        ScheduledFuture future = null;
        switch (this.kind) {
            case 3:
                la_2 instance = (la_2) this.target;
                Handler handler = la_2.m;
                instance.d();
                break;
            // Copies saved back into current, discarding whatever current held before.
            case 5:
                StateHolder holder = (StateHolder) this.target;
                holder.current = holder.saved;
                break;
            // Any kind that matches no case lands here, so its target must be a
            // BackgroundTransitionTask. Placing default in the middle of the switch does not
            // change which case matches.
            default:
                BackgroundTransitionTask transition = (BackgroundTransitionTask) this.target;
                ci0 owner = transition.owner;
                long timestamp = transition.timestamp;
                long elapsed = transition.elapsed;
                ((ActivityTracker)owner.b).verifyThread();
                ((ActivityTracker)owner.b).service.logger().verbose.log("Application going to the background");
                ((ActivityTracker)owner.b).service.settings().backgroundState.set(true);
                // The "_ab" event gets this empty bundle and the transition's own timestamp, not
                // the current time.
                Bundle bundle = new Bundle();
                // The timer and session are ended only when the config reports disabled; otherwise
                // they are left untouched.
                if (!((ActivityTracker)owner.b).service.config.isEnabled()) {
                    ((ActivityTracker)owner.b).session.timer.cancel();
                    ((ActivityTracker)owner.b).session.end(elapsed, false, false);
                }

                ((ActivityTracker)owner.b).service.events().logEvent(timestamp, "auto", "_ab", bundle);
                break;
            // A null proxy is skipped. A RemoteException from resume() is logged, and an
            // IllegalStateException anywhere in the block is reported under the
            // "BaseAdView.resume" tag.
            case 2:
                h_2 view = (h_2) this.target;

                try {
                    AdViewCore core = view.a;

                    try {
                        AdViewProxy proxy = core.proxy;
                        if (proxy != null) {
                            proxy.resume();
                        }
                    } catch (RemoteException e) {
                        l50.f("#007 Could not call remote method.", e);
                    }
                } catch (IllegalStateException e) {
                    c10.c(view.getContext()).b("BaseAdView.resume", e);
                }
                break;
            case 0:
                c_2 collector = (c_2)this.target;
                // Boolean.valueOf returns one of two shared instances, so this block excludes
                // ViewActionRunnable's kind 0 block whenever g holds the same value at both
                // points.
                synchronized(Boolean.valueOf(collector.g)) {
                    collector.k = System.currentTimeMillis();
                    collector.a(true);
                }

                // cancel(false) stops an earlier stop task that has not started yet, but lets one
                // that is already running finish.
                Future pending = collector.f;
                if (pending != null) {
                    pending.cancel(false);
                }

                // Reschedule the stop task after the configured collect duration.
                ScheduledThreadPoolExecutor executor = collector.d;
                // The duration is treated as seconds, so 30 gives 30 * 1000 = 30000 ms. With no
                // executor, f becomes null and no stop task is pending.
                collector.f = executor != null
                        ? executor.schedule(new ViewActionRunnable(collector, 0),
                        (long)(collector.b.getCollectDuration() * 1000), TimeUnit.MILLISECONDS)
                        : future;
                break;
            case 1:
                PendingTask work = (PendingTask)this.target;
                // Runs the task synchronously on whichever thread runs this runnable.
                Thread.currentThread();
                work.execute();
                break;
            case 4:
                ((lh1)this.target).d.s(dj1.d(6, (String)null, (Throwable)null));
                break;
        }
    }
}
