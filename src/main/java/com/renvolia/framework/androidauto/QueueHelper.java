/*
 * Static helpers for the Android Auto queue; PlayQueue pairs queue items with the id of the
 * directory they came from.
 */
package com.renvolia.framework.androidauto;

import android.support.v4.media.session.MediaSessionCompat;

import java.util.ArrayList;
import java.util.List;

/** The Android Auto play queue: the playable items of one directory. */
public final class QueueHelper {
    private QueueHelper() {
    }

    public static boolean isIndexPlayable(final List<MediaSessionCompat.QueueItem> queue, final int index) {
        // False for a null queue or an index outside 0 to size minus one.
        return queue != null && index >= 0 && index < queue.size();
    }

    public static final class PlayQueue {
        public ArrayList<MediaSessionCompat.QueueItem> items;
        public String parentId;
    }
}
