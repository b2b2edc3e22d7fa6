package ac;

import android.content.Context;
import android.widget.FrameLayout;

import app.ads.AdViewCore;

/** Stand-in for the Google Mobile Ads banner view (play-services-ads cannot be had). */
public class h_2 extends FrameLayout {
    public final AdViewCore a = new AdViewCore();

    public h_2(Context context) {
        super(context);
    }
}
