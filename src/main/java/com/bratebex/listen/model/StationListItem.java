/*
 * Gson target for one station list entry. Equality and hashing use stationId alone.
 */
package com.bratebex.listen.model;

import java.util.ArrayList;

/** One station of a station list, with its brand and related stations when the list includes them. */
public class StationListItem {
    public int stationId;
    public String stationCode;
    public String stationName;
    public String stationType;
    public String stationDescription;
    public String stationLogoUrl;
    public int premiumEnabled;
    /**
     * Integer flag from the JSON. A station counts as premium only when this is exactly 1.
     */
    public int premiumOnlyStation;
    public Brand brand;
    public ArrayList<StationListItem> stationRelated;
    /** The show on air when the list was asked for. */
    public String showName;
    public String showImageUrl;

    public static class Brand {
        public String brandCode;
        public String brandName;
    }

    public String getBrandCode() {
        // Null when the entry has no brand object.
        return brand != null ? brand.brandCode : null;
    }

    public boolean isPremium() {
        return premiumOnlyStation == 1;
    }

    public String getShowImageUrl() {
        return showImageUrl;
    }

    public String getShowInfo() {
        return showName;
    }

    @Override
    public boolean equals(Object o) {
        // Only stationId is compared, so two entries with the same id are equal even if their
        // codes or names differ. hashCode follows the same rule, so hashed collections agree with
        // equals.
        return o instanceof StationListItem && ((StationListItem) o).stationId == stationId;
    }

    @Override
    public int hashCode() {
        return stationId;
    }

    @Override
    public String toString() {
        return "StationListItem{" + stationId + ", " + stationCode + ", " + stationName + "}";
    }
}
