/*
 * Plain data holder for one episode inside a box set, filled by Gson from the feed and tied to its
 * parent set through boxSetId.
 */
package com.bratebex.listen.model;

import com.google.gson.annotations.SerializedName;

/**
 * Box set episode. SerializedName maps each PascalCase feed key to a field. Fields that are never set
 * keep Java defaults.
 */
public class BoxSetEpisodeItem {
    @SerializedName("BoxSetId") public int boxSetId;
    @SerializedName("BoxSetEpisodeId") public int boxSetEpisodeId;
    @SerializedName("BoxSetEpisodeTitle") public String boxSetEpisodeTitle;
    @SerializedName("BoxSetEpisodeDescription") public String boxSetEpisodeDescription;
    @SerializedName("BoxSetEpisodeImageThumbnailUrl") public String boxSetEpisodeImageThumbnailUrl;
    @SerializedName("BoxSetEpisodeWideImageUrl") public String boxSetEpisodeWideImageUrl;
    @SerializedName("BoxSetEpisodeMediaUrl") public String boxSetEpisodeMediaUrl;
    @SerializedName("BoxSetEpisodeType") public String boxSetEpisodeType;
    /**
     * Kept as the raw feed string; nothing here parses or checks it.
     */
    @SerializedName("BoxSetEpisodeExpiryDate") public String boxSetEpisodeExpiryDate;
    @SerializedName("BoxSetEpisodeStationCode") public String boxSetEpisodeStationCode;

    /**
     * Logs only the title and media URL, leaving out ids and images.
     */
    @Override
    public String toString() {
        return "BoxSetEpisodeItem{" +
                "boxSetEpisodeTitle='" + boxSetEpisodeTitle + '\'' +
                ", boxSetEpisodeMediaUrl='" + boxSetEpisodeMediaUrl + '\'' +
                '}';
    }
}
