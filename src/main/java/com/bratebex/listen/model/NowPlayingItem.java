/*
 * Holds the current song's title, artist and images, and formats them as one line.
 */
package com.bratebex.listen.model;

/** The song a station plays now. */
public class NowPlayingItem {
    public String eventSongTitle;
    public String eventSongArtist;
    public String eventImageUrl;
    public String eventImageUrlSmall;

    public NowPlayingItem() {
    }

    /**
     * No title gives null even when an artist is set. Artist "A" with title "T" gives "A - T", and
     * title "T" alone gives "T".
     */
    public String getTrackInfo() {
        if (eventSongTitle == null) {
            return null;
        }
        return eventSongArtist != null ? eventSongArtist + " - " + eventSongTitle : eventSongTitle;
    }

    @Override
    public String toString() {
        return "NowPlayingItem{" + getTrackInfo() + ", " + eventImageUrl + "}";
    }
}
