/*
 * Adds an on-demand item to the listen-later bookmarks unless its id is already stored, then
 * reports the outcome to the user.
 */
package app.playbar;

import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.BookmarkManager;
import com.bauermedia.downtownradio.R;
import app.util.AppLog;
import com.google.android.material.snackbar.Snackbar;


public final class AddBookmarkTask implements Runnable {
    public final MainActivity activity;
    public final AudibleOnDemandItem item;

    public AddBookmarkTask(MainActivity activity, AudibleOnDemandItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        BookmarkManager bookmarkManager = BookmarkManager.getInstance();
        String id = this.item.id;
        // Duplicates are detected by id alone; an existing id shows a long Snackbar on the root
        // view with the localized "later_already_added" text, and nothing is added.
        if(bookmarkManager.containsBookmarkAudible(id)) {
            AppLog.d("DEEP Already added");
            Snackbar.make(this.activity.findViewById(R.id.root), this.activity.listenApp.getLocalizedString("later_already_added"), Snackbar.LENGTH_LONG).show();
        } else {
            AppLog.d(new StringBuilder("DEEP addListenLater(")
                    .append(this.item.toString())
                    .append(")")
                    .toString());

            BookmarkManager.getInstance().addBookmarkAudible(this.item);
            // The animation starts only after a new bookmark has been stored, never for a
            // duplicate.
            this.activity.startLaterAddedAnim();
        }
    }
}
