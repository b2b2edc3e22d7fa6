/*
 * Builds the rows of the More Stations page from a station list feed. Each call to updateItems
 * rebuilds the list the getter returns. It first adds an optional featured section, made of the
 * related radio stations of the app's featured stations, and then an "all stations" section of
 * every radio station. Premium stations are left out of both sections unless premium is enabled.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import app.util.AppLog;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;

/**
 * Manager of items for More Stations page
 */
public class MoreStationsPageManager {
	/** Page items */
  private ArrayList<PageItem> items = new ArrayList<>();
	/** Application instance */
  private ListenMainApplication app = (ListenMainApplication) MainApplication.instance;

	/**
	 * Get page items
	 * @return
	 */
  public ArrayList<PageItem> getItems() {
    return items;
  }

	/**
	 * Update page items using station list
	 * @param stationListFeed
	 */
  public void updateItems(StationListFeed stationListFeed) {
    AppLog.d("MOR updateItems()");
    // Rebuilt from scratch each time; an empty station list leaves the page with no rows.
    items.clear();
    ArrayList<StationListItem> stations = stationListFeed.getStations();
    if (stations.size() > 0) {
      // Aggregator apps get only the "all stations" section.
      if (!app.isAggregatorApp()) {
        items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("more_stations_something_else_header")));

        AppLog.d("MOR app.appId: " + app.appId);

        for (StationListItem brandStation : app.getFeaturedStations()) {
          AppLog.d("MOR brandStation: " + brandStation.stationCode);
          StationListItem features = stationListFeed.getStationListItem(brandStation.stationCode);

          for (StationListItem station : features.stationRelated) {
            if (station.stationType.equals("radio")) {
              AppLog.d("MOR station.stationCode: " + station.stationCode);
              StationListItem listItem = stationListFeed.getStationListItem(station.stationCode);
              // skip premium stations if premium is not enabled
              if (listItem.isPremium() && !app.isPremiumEnabled()) {
                continue;
              }
              PageItem pageItem = new PageItem(PageItemType.STATION, listItem);
              // Skips a station already added through another featured station, using PageItem
              // equality.
              if (!items.contains(pageItem)) {
                AppLog.d("MOR add: " + listItem.stationCode);
                items.add(pageItem);
              }
            }
          }
        }
        // A featured section that is only its header is dropped.
        if (items.size() == 1) { // just the header
          items.clear();
        }
      }

      // Stations already shown in the featured section appear again here, since this loop does no
      // duplicate check.
      items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("more_stations_all_stations_header")));
      for (StationListItem station : stations) {
        if (station.stationType.equals("radio")) {
          // skip premium stations if premium is not enabled
          if (!station.isPremium() || app.isPremiumEnabled()) {
            items.add(new PageItem(PageItemType.STATION, station));
          }
        }
      }
    }
  }

}
