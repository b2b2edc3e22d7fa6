/*
 * Shows the given message in a long Snackbar attached to the player activity's root view.
 */
package app.playbar;

import com.bauermedia.downtownradio.R;
import com.google.android.material.snackbar.Snackbar;

public final class SnackbarTask implements Runnable {
    public final PlayerActivity activity;
    public final String message;

    public SnackbarTask(PlayerActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        // Snackbar.make walks up from this view to find the container it attaches to.
        Snackbar snackbar = Snackbar.make(this.activity.findViewById(R.id.root), message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
