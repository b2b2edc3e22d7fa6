/*
 * Rebuilds its row list from a station list feed, in feed order, hiding premium-only stations
 * unless the application has premium enabled.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;

/**
 * Rows of the stations page: one per station of the feed, premium stations only when premium is
 * enabled.
 */
public class StationsPageManager {
    /**
     * Cleared and refilled in place on each updateItems.
     */
    private ArrayList<PageItem> items = new ArrayList<>();
    private ListenMainApplication app = (ListenMainApplication) MainApplication.instance;

    public ArrayList<PageItem> getItems() {
        return items;
    }

    public void updateItems(StationListFeed stationListFeed) {
        items.clear();
        for (StationListItem station : stationListFeed.getStations()) {
            // Non-premium stations always get a row. Premium-only stations need isPremiumEnabled.
            if (!station.isPremium() || app.isPremiumEnabled()) {
                items.add(new PageItem(PageItemType.STATION, station));
            }
        }
    }
}
