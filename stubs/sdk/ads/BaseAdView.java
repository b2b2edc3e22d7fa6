package ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the Play services ad view (the library cannot be had); its controller loads nothing. */
public class BaseAdView extends View {
    public final Controller controller = new Controller();

    public static final class Controller {
        /**
         * Empty, so nothing loads, unlike Google Mobile Ads, whose view fetches an ad.
         */
        public void loadAd(Object request) {
        }
    }

    public BaseAdView(Context context) {
        super(context);
    }
}
