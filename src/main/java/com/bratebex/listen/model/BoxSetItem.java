package com.bratebex.listen.model;

import json.JsonName;

/**
 * Box set summary, using the same PascalCase key mapping as BoxSetEpisodeItem.
 */
public class BoxSetItem {
    @JsonName("BoxSetId") public int boxSetId;
    @JsonName("BoxSetTitle") public String boxSetTitle;
    @JsonName("BoxSetSubtitle") public String boxSetSubtitle;
    @JsonName("BoxSetImageUrl") public String boxSetImageUrl;
    @JsonName("BoxSetWideImageUrl") public String boxSetWideImageUrl;
    @JsonName("BoxSetDescription") public String boxSetDescription;
    @JsonName("BoxSetAdultsOnly") public boolean boxSetAdultsOnly;
    @JsonName("StationId") public int stationId;
    @JsonName("StationCode") public String stationCode;

    /**
     * Only the title and subtitle are shown.
     */
    @Override
    public String toString() {
        return "BoxSetItem{" +
                "boxSetTitle='" + boxSetTitle + '\'' +
                "boxSetSubtitle='" + boxSetSubtitle + '\'' +
                '}';
    }
}
