/*
 * Turns a list of audible items into page rows for the My List page. When a sort row is requested,
 * it adds the row first and sorts the items by the current sort. The sort starts as ADDED and is
 * changed with setCurrentSort.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import app.util.AppLog;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyListPageManager {
    private Sort currentSort;
    private ListenMainApplication app;

    public MyListPageManager() {
        app = (ListenMainApplication) MainApplication.instance;
        currentSort = Sort.ADDED;
    }

    public ArrayList<PageItem> getItems(List<AudibleOnDemandItem> audibleItems, boolean includeSortItem) {
        AppLog.d("updateItems()");
        ArrayList<PageItem> items = new ArrayList<>();

        if (includeSortItem) {
            items.add(new PageItem(PageItemType.SORT, currentSort.getLanguageStringName()));
            // Sorts the caller's list in place, so the caller sees the new order too.
            Collections.sort(audibleItems, currentSort.getAudibleComparator());
        }
        for (AudibleOnDemandItem audible : audibleItems) {
            items.add(new PageItem(PageItemType.AUDIBLE, audible));
            // Every audible row, including the last one, is followed by a divider.
            items.add(new PageItem(PageItemType.DIVIDER));
        }
        return items;
    }

    public void setCurrentSort(Sort currentSort) {
        this.currentSort = currentSort;
    }
}
