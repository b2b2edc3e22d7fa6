/*
 * Builds the home page rows in one pass from the station list, the two block lists and the app's
 * flags. updateItems clears items and appends rows in a fixed order, so it must run again whenever
 * any input changes. getItems hands out this same list, which the next update rewrites in place.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;

/**
 * Home page order is: top promos, header, stations, optional premium promo, shows, ads and
 * recommended blocks, then a closing divider.
 */
public class HomePageManager {

    public ArrayList<PageItem> items = new ArrayList<>();
    public ListenMainApplication app;

    public HomePageManager() {
        app = (ListenMainApplication) MainApplication.instance;
    }

    public ArrayList<PageItem> getItems() {
        return items;
    }

    public void updateItems(ArrayList<StationListItem> stationList, ArrayList<BlockItem> topBlocks, ArrayList<BlockItem> recommendedBlocks, String brandName, int brandId) {
        items.clear();

        // One top block becomes a single PROMO_TOP row. Two or more are wrapped into one
        // highlighted PROMO_TOP_LIST row, and null or an empty list adds nothing.
        if (topBlocks != null && topBlocks.size() == 1) {
            items.add(new PageItem(PageItemType.PROMO_TOP, topBlocks.get(0)));
        } else if (topBlocks != null && topBlocks.size() > 1) {
            ArrayList<PageItem> list = new ArrayList<>();
            for (BlockItem block : topBlocks) {
                list.add(new PageItem(PageItemType.PROMO_TOP, block));
            }
            items.add(new PageItem(PageItemType.PROMO_TOP_LIST, list, true));
        }

        items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("home_header")));

        // The premium promo appears only when at least one listed station is premium and the app
        // shows the premium banner.
        boolean hasPremiumStation = false;
        if (stationList != null) {
            for (StationListItem station : stationList) {
                items.add(new PageItem(PageItemType.STATION, station));
                if (station.isPremium()) {
                    hasPremiumStation = true;
                }
            }
        }

        if (app.isPremiumBannerVisible() && hasPremiumStation) {
            items.add(new PageItem(PageItemType.PROMO_PREMIUM, app.getLocalizedString("premium_promo_brand_info").replace("#BRAND#", brandName)));
        }

        if (app.showsFeed.hasShows()) {
            items.add(new PageItem(PageItemType.SHOWS, brandName, brandId));
        }

        // With no recommended blocks, a single AD_NO_BLOCKS row takes the ad slot instead.
        if ((recommendedBlocks == null || recommendedBlocks.size() == 0) && app.hasDfpAdUnit()) {
            items.add(new PageItem(PageItemType.AD_NO_BLOCKS, app.getDfpAndroidId()));
        }

        if (recommendedBlocks != null && recommendedBlocks.size() > 0) {
            items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("home_recommends_header").replace("#STATION#", brandName)));
            for (int i = 0; i < recommendedBlocks.size(); i++) {
                // The ad goes before the block at index 3 when there are four or more blocks, and
                // otherwise before index 1. With five blocks the order is 0, 1, 2, ad, 3, 4; with
                // two it is 0, ad, 1; a single block gets no ad.
                if (app.hasDfpAdUnit() && i == (recommendedBlocks.size() >= 4 ? 3 : 1)) {
                    items.add(new PageItem(PageItemType.AD, app.getDfpAndroidId()));
                }
                BlockItem block = recommendedBlocks.get(i);
                // Each block supplies its own row type.
                items.add(new PageItem(block.getType(), block));
            }
        }

        items.add(new PageItem(PageItemType.LARGE_DIVIDER));
    }
}
