/*
 * Refreshes the player's tint and now-playing display. When a destination is given, it opens that
 * destination as a browser fragment in the main activity one second later.
 */
package app.playbar;

import com.bratebex.listen.controller.activity.MainActivity;
import app.browser.BrowserFactory;

public final class ShowMainTask implements Runnable {
    public final PlayerActivity activity;
    public final String destination;

    public ShowMainTask(PlayerActivity activity, String destination) {
        this.activity = activity;
        this.destination = destination;
    }

    @Override
    public final void run() {
        this.activity.tintControls();
        this.activity.updateNowPlaying();
        if (destination!= null) {
            this.activity.controlsLayout.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // The active instance is read when the delayed task runs, not when it was
                    // posted; if none exists then, the destination is dropped.
                    MainActivity mainActivity = MainActivity.activeInstance;
                    if (mainActivity != null) {
                        mainActivity.addFragmentOnTop(BrowserFactory.create(destination), false);
                    }
                }
            }, 1000L);
        }
    }
}
