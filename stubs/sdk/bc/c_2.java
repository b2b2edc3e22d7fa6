package bc;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ac.i_2;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Stand-in for the Ad Manager interstitial (play-services-ads cannot be had here). There is no ad
 * server: every load answers on the main thread that no ad was filled.
 */
public class c_2 {
    public static final int ERROR_CODE_NO_FILL = 3;

    /** The ad unit and the request of the last load, as an ad server's log would show them. */
    public static String lastAdUnitId;
    public static a_2 lastRequest;

    public FullScreenContentCallback callback;

    public static void d(Context context, String adUnitId, a_2 request, final d_2 loadCallback) {
        lastAdUnitId = adUnitId;
        lastRequest = request;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.Q(new i_2(ERROR_CODE_NO_FILL, "No fill"));
            }
        });
    }

    public void a(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows nothing and reports the dismissal at once, unlike the public interstitial, which
     * reports it only after a shown ad is closed.
     */
    public void c(Activity activity) {
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
