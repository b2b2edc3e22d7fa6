/*
 * Holds a media item's seven descriptive fields in a string table, storing null arguments as empty
 * strings so lookups of those keys never return null.
 */
package app.playout;

import java.util.Hashtable;

public final class ItemMetadata {
    public Hashtable<String,String> fields = null;

    /**
     * Hashtable rejects null values, so the null-to-empty mapping also keeps these puts from
     * throwing.
     */
    public ItemMetadata(String name, String description, String highQualityStreamUrl, String lowQualityStreamUrl, String imageUrl, String mimeType, String mimeTypeFallback) {
        fields = new Hashtable<String,String>();
        fields.put("name", (name == null) ? "" : name);
        fields.put("description", (description == null) ? "" : description);
        fields.put("highQualityStreamUrl", (highQualityStreamUrl == null) ? "" : highQualityStreamUrl);
        fields.put("lowQualityStreamUrl", (lowQualityStreamUrl == null) ? "" : lowQualityStreamUrl);
        fields.put("imageUrl", (imageUrl == null) ? "" : imageUrl);
        fields.put("mimeType", (mimeType == null) ? "" : mimeType);
        fields.put("mimeTypeFallback", (mimeTypeFallback == null) ? "" : mimeTypeFallback);
    }

    /**
     * Returns null for any key other than the seven set by the constructor.
     */
    public final String getField(String s) {
        return fields.get(s);
    }

}
