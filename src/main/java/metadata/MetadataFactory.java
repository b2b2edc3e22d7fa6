/*
 * Builds a MediaMetadataCompat with the id, title, artist, art URI and duration that a media
 * session shows.
 */
package metadata;

import android.support.v4.media.MediaMetadataCompat;

/** Builds the media session's metadata for one item; its description names, subtitles and pictures the item. */
public final class MetadataFactory {
    private MetadataFactory() {
    }

    public static MediaMetadataCompat create(final String mediaId, final String artist, final String artUri, final String title, final long durationMs) {
        // Only these five keys are set. Null strings are passed as given, and the duration is in
        // milliseconds.
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, artUri)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, durationMs)
                .build();
    }
}
