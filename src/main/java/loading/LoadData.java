/*
 * Holds one MediaLoadData in a final field that the constructor sets once.
 */
package loading;

import com.google.android.exoplayer2.source.MediaLoadData;

/** ExoPlayer's description of the media one load fetched, as the player's analytics calls carry it. */
public final class LoadData {
    public final MediaLoadData data;

    public LoadData(MediaLoadData data) {
        this.data = data;
    }
}
