/*
 * Holds one LoadEventInfo in a final field that the constructor sets once.
 */
package loading;

import com.google.android.exoplayer2.source.LoadEventInfo;

/** ExoPlayer's information about one load, as the player's analytics calls carry it. */
public final class LoadInfo {
    public final LoadEventInfo info;

    public LoadInfo(LoadEventInfo info) {
        this.info = info;
    }
}
