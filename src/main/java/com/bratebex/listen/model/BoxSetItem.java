/*
 * Plain data holder for one box set, decoded by Gson from PascalCase feed keys; episodes refer
 * back to it by boxSetId.
 */
package com.bratebex.listen.model;

import com.google.gson.annotations.SerializedName;

public class BoxSetItem {
    @SerializedName("BoxSetId") public int boxSetId;
    @SerializedName("BoxSetTitle") public String boxSetTitle;
    @SerializedName("BoxSetSubtitle") public String boxSetSubtitle;
    @SerializedName("BoxSetImageUrl") public String boxSetImageUrl;
    @SerializedName("BoxSetWideImageUrl") public String boxSetWideImageUrl;
    @SerializedName("BoxSetDescription") public String boxSetDescription;
    /**
     * Stays false, and the int ids stay 0, when their keys are absent from the feed.
     */
    @SerializedName("BoxSetAdultsOnly") public boolean boxSetAdultsOnly;
    @SerializedName("StationId") public int stationId;
    @SerializedName("StationCode") public String stationCode;

    @Override
    public String toString() {
        return "BoxSetItem{" +
                "boxSetTitle='" + boxSetTitle + '\'' +
                "boxSetSubtitle='" + boxSetSubtitle + '\'' +
                '}';
    }
}
