/*
 * Builds the ordered list of page rows for a brand page, reusing the items list and app reference
 * inherited from HomePageManager. Each updateItems call clears the list and refills it in a fixed
 * order. The order is top promos, a header, one row per station, an optional premium promo, a
 * shows row, and recommended blocks with ads mixed in, ending with a divider.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;

public class BrandPageManager extends HomePageManager {

    public BrandPageManager() {
        super();
        app = (ListenMainApplication) MainApplication.instance;
    }

    @Override
    public ArrayList<PageItem> getItems() {
        // Returns the shared list itself, so a later updateItems changes the list that earlier
        // callers hold.
        return items;
    }

    @Override
    public void updateItems(ArrayList<StationListItem> stationList, ArrayList<BlockItem> topBlocks, ArrayList<BlockItem> recommendedBlocks, String brandName, int brandId) {

        items.clear();

        if (topBlocks != null && topBlocks.size() > 0) {
            // One top block becomes a single PROMO_TOP row; two or more are wrapped as PROMO_TOP
            // rows inside one PROMO_TOP_LIST row.
            if (topBlocks.size() == 1) {
                items.add(new PageItem(PageItemType.PROMO_TOP, topBlocks.get(0)));
            } else {
                ArrayList<PageItem> list = new ArrayList<>();

                for (BlockItem block : topBlocks) {
                    list.add(new PageItem(PageItemType.PROMO_TOP, block));
                }
                items.add(new PageItem(PageItemType.PROMO_TOP_LIST, list, false));
            }
        }

        items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("home_header")));

        boolean hasPremiumStation = false;

        for (StationListItem station : stationList) {
            items.add(new PageItem(PageItemType.STATION, station));
            if (station.premiumEnabled == 1 || station.premiumOnlyStation == 1) {
                hasPremiumStation = true;
            }
        }

        String promoStr = app.getLocalizedString("premium_promo_brand_info");
        promoStr = promoStr.replace("#BRAND#", brandName);


        // The premium promo needs both the banner setting and at least one station whose
        // premiumEnabled or premiumOnlyStation equals 1.
        if (app.isPremiumBannerVisible() && hasPremiumStation) {
            items.add(new PageItem(PageItemType.PROMO_PREMIUM, promoStr));
        }

        ArrayList<Integer> ids = new ArrayList<>();
        for (StationListItem station : stationList) {
            ids.add(station.stationId);
        }

        if (app.archiveShowsFeed.hasShows()) {
            items.add(new PageItem(PageItemType.SHOWS, brandName, brandId));
        }

        if ((recommendedBlocks == null || recommendedBlocks.size() == 0) && app.hasDfpAdUnit()) { // If no blocks then we display just one banner ad
            items.add(new PageItem(PageItemType.AD_NO_BLOCKS, app.getDfpAndroidId()));
        }

        if (recommendedBlocks != null && recommendedBlocks.size() > 0) {
            // The recommends header fills its #STATION# placeholder with the brand name.
            items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("home_recommends_header").replace("#STATION#", brandName)));
            for (int i = 0; i < recommendedBlocks.size(); i++) {
                if (app.hasDfpAdUnit()) {
                    // With four or more blocks an ad goes before the fourth block (i == 3), and
                    // with two or three it goes before the second (i == 1). A single block gets no
                    // ad, since i never reaches 1.
                    if (recommendedBlocks.size() >= 4 && i == 3) {
                        items.add(new PageItem(PageItemType.AD, app.getDfpAndroidId()));
                    } else if (recommendedBlocks.size() >= 1 && recommendedBlocks.size() < 4 && i == 1) {
                        items.add(new PageItem(PageItemType.AD, app.getDfpAndroidId()));
                    }
                }

                BlockItem block = recommendedBlocks.get(i);
                items.add(new PageItem(block.getType(), block));
            }
        }

        items.add(new PageItem(PageItemType.LARGE_DIVIDER));
    }
}
