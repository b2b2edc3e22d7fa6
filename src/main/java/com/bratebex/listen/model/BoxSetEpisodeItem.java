package com.bratebex.listen.model;

import json.JsonName;

/**
 * Box set episode. JsonName maps each PascalCase feed key to a field. Fields that are never set
 * keep Java defaults.
 */
public class BoxSetEpisodeItem {
    @JsonName("BoxSetId") public int boxSetId;
    @JsonName("BoxSetEpisodeId") public int boxSetEpisodeId;
    @JsonName("BoxSetEpisodeTitle") public String boxSetEpisodeTitle;
    @JsonName("BoxSetEpisodeDescription") public String boxSetEpisodeDescription;
    @JsonName("BoxSetEpisodeImageThumbnailUrl") public String boxSetEpisodeImageThumbnailUrl;
    @JsonName("BoxSetEpisodeWideImageUrl") public String boxSetEpisodeWideImageUrl;
    @JsonName("BoxSetEpisodeMediaUrl") public String boxSetEpisodeMediaUrl;
    @JsonName("BoxSetEpisodeType") public String boxSetEpisodeType;
    @JsonName("BoxSetEpisodeExpiryDate") public String boxSetEpisodeExpiryDate;
    @JsonName("BoxSetEpisodeStationCode") public String boxSetEpisodeStationCode;

    /**
     * Only the title and media URL are shown.
     */
    @Override
    public String toString() {
        return "BoxSetEpisodeItem{" +
                "boxSetEpisodeTitle='" + boxSetEpisodeTitle + '\'' +
                ", boxSetEpisodeMediaUrl='" + boxSetEpisodeMediaUrl + '\'' +
                '}';
    }
}
