/*
 * Runs the launch-time ad step: when the app has an ad unit, it builds a request and passes it
 * with the unit id and a callback object to c_2.d. The Q callback and the exception path both
 * cancel the activity's timeoutRunnable. Both call onAdFinished only while adFinished is false,
 * setting the flag first so the call happens once. Without an ad unit the task does nothing.
 */
package app.playbar;

import ac.i_2;
import app.api.AnalyticsTracker;
import bc.a_2;
import bc.c_2;
import bc.d_2;

import com.bratebex.listen.model.welredor.WelredorManager;
import com.welredor.android.ads.WelredorAdManagerAdRequestBuilder;

public final class InterstitialAdTask implements Runnable {
    public final AppLaunchActivity activity;

    public InterstitialAdTask(AppLaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.app.getDfpAndroidId();
        if (this.activity.app.hasDfpAdUnit()) {
            try {
                a_2 adRequest = (new WelredorAdManagerAdRequestBuilder(WelredorManager.getInstance().getWelredor())).build();
                c_2.d(
                        this.activity,
                        this.activity.app.getDfpAndroidId(),
                        adRequest,
                        new d_2() {
                            // Q clears any stored interstitial before ending the ad step.
                            @Override
                            public final void Q(i_2 adError) {
                                AppLaunchActivity activity = InterstitialAdTask.this.activity;
                                activity.interstitial = null;
                                if (activity.handler != null) {
                                    activity.handler.removeCallbacks(activity.timeoutRunnable);
                                }

                                AppLaunchActivity activity2 = InterstitialAdTask.this.activity;
                                if (!activity2.adFinished) {
                                    activity2.adFinished = true;
                                    activity2.onAdFinished();
                                }
                            }

                            // S stores the received object as the interstitial; only while
                            // adFinished is false does it log the screen, cancel the timeout and
                            // call a and c on it. adFinished is not set here.
                            @Override
                            public final void S(Object ad) {
                                AppLaunchActivity activity = InterstitialAdTask.this.activity;
                                c_2 interstitialAd = (c_2)ad;
                                activity.interstitial = interstitialAd;
                                if(!activity.adFinished) {
                                    AnalyticsTracker.getInstance().logScreen("/interstitial/");
                                    if (activity.handler != null) {
                                        activity.handler.removeCallbacks(activity.timeoutRunnable);
                                    }

                                    activity.interstitial.a(activity.adCallback);
                                    activity.interstitial.c(activity);
                                }
                            }
                        });
            } catch (Exception ex) {
                if (activity.handler != null) {
                    activity.handler.removeCallbacks(activity.timeoutRunnable);
                }

                if (!activity.adFinished) {
                    activity.adFinished = true;
                    activity.onAdFinished();
                }
            }
        }
    }
}
