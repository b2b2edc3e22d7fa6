/*
 * Defers one of three calls to whatever thread runs this Runnable. kind picks the call, and target
 * and argument are cast to match it. Kind 0 runs the startup task with a context and preferences.
 * Kind 1 loads an ad request into a view. Any other kind passes a JSON object with an update name
 * to a call on the target's field.
 */
package app.tasks;

import ads.AdRequest;
import ads.BaseAdView;

import android.content.Context;

import com.google.android.gms.internal.ads.c10;
import com.google.android.gms.internal.ads.sf0;

import org.json.JSONObject;

import startup.StartupTask;

import storage.CovaticPreferences;

public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DeferredTask(final Object target, final int kind, final Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                StartupTask.run((Context) target, (CovaticPreferences) argument);
                break;
            }
            case 1: {
                final BaseAdView baseAdView = (BaseAdView) target;
                final AdRequest adRequest = (AdRequest) argument;
                // An IllegalStateException from converting or loading the request is reported with
                // a label and not rethrown.
                try {
                    baseAdView.controller.loadAd(adRequest.toInternalRequest());
                } catch (IllegalStateException ex) {
                    c10.c(baseAdView.getContext()).b("BaseAdView.loadAd", ex);
                }
                break;
            }
            // Every kind other than 0 and 1 arrives here, so target must be an sf0 and argument a
            // JSONObject.
            default: {
                final sf0 tracker = (sf0) target;
                final JSONObject jsonObject = (JSONObject) argument;
                tracker.a.z("AFMA_updateActiveView", jsonObject);
            }
        }
    }
}
