/*
 * Player activity that colours the status bar with a darkened station colour.
 */
package app.playbar;

import android.view.Window;
import android.view.WindowManager;

public class TransparentStatusActivity extends PlayerActivity {
    @Override
    public void tintControls() {
        try {
            Window window = getWindow();
            // The flag is needed for setStatusBarColor to take effect; any failure leaves the bar
            // unchanged.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(darkenColor(listenApp.getStationColorOrDefault()));
        } catch (Exception ex) { }
    }
}
