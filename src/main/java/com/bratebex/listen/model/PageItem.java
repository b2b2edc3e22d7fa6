/*
 * Wraps one list row as its type plus a payload, with each constructor filling the fields its kind
 * of row needs. equals and hashCode use only type and data, so two rows built from equal payloads
 * count as the same row.
 */
package com.bratebex.listen.model;

import java.util.ArrayList;
import java.util.Objects;

/**
 * One row of a list page: its kind and what it shows.
 */
public class PageItem {
    public PageItemType type;
    public Object data;
    public ShowItem show;
    public ArrayList<PageItem> items;
    public boolean highlighted;
    public String title;
    public int id;

    public PageItem(PageItemType type) {
        this.type = type;
    }

    public PageItem(PageItemType type, Object data) {
        this.type = type;
        this.data = data;
    }

    /**
     * The show is stored in both data and show, so equality follows the show.
     */
    public PageItem(PageItemType type, ShowItem show) {
        this.type = type;
        this.data = show;
        this.show = show;
    }

    /**
     * data stays null here, so two list rows of the same type compare equal whatever items they
     * hold.
     */
    public PageItem(PageItemType type, ArrayList<PageItem> items, boolean highlighted) {
        this.type = type;
        this.items = items;
        this.highlighted = highlighted;
    }

    /**
     * Only the title goes into data; rows with the same type and title are equal even when their
     * ids differ.
     */
    public PageItem(PageItemType type, String title, int id) {
        this.type = type;
        this.data = title;
        this.title = title;
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PageItem pageItem = (PageItem) o;
        return type == pageItem.type && Objects.equals(data, pageItem.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, data);
    }
}
