/*
 * Dialog button handler that closes the dialog first and then starts the station the player
 * activity has pending.
 */
package app.playbar;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final PlayerActivity activity;

    public DialogDismissListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startPendingStation();
    }
}
