/*
 * Rebuilds one flat row list from the video events, the application's login state and two show
 * lists. Callers read the rows through getItems after each updateItems.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bratebex.listen.model.video.VideoManager;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the shows page: current video events, the sign-in offer, highlighted shows (full width),
 * then every show (grid cells).
 */
public class ShowPageManager {
    /**
     * The same list object is cleared and refilled, so anyone holding the result of getItems sees
     * each rebuild.
     */
    private ArrayList<PageItem> items = new ArrayList<>();
    private ListenMainApplication app = (ListenMainApplication) MainApplication.instance;

    public ArrayList<PageItem> getItems() {
        return items;
    }

    public void updateItems(List<ShowItem> shows, List<ShowItem> highlightedShows) {
        items.clear();
        for (VideoEventItem event : VideoManager.getInstance().getEvents()) {
            // Expired events are dropped when the list is built. An event that expires later stays
            // until the next updateItems.
            if (!event.isExpired()) {
                items.add(new PageItem(PageItemType.VIDEO_EVENT, event));
            }
        }
        // The sign-in row needs all three conditions: audio preview on, login enabled, and no
        // listener signed in.
        if (app.isAudioPreviewEnabled() && app.isLoginEnabled() && !app.isUserLoggedIn()) {
            items.add(new PageItem(PageItemType.SIGN_IN_BUTTON, app.getLocalizedString("audibles_sign_in_button")));
        }
        for (ShowItem show : highlightedShows) {
            items.add(new PageItem(PageItemType.HIGHLIGHTED_SHOW, show));
        }
        // shows is not filtered against highlightedShows, so a show in both lists gets both a
        // full-width row and a grid cell.
        for (ShowItem show : shows) {
            items.add(new PageItem(PageItemType.SHOW, show));
        }
    }
}
