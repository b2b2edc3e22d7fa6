/*
 * Holds the shows from the last successful parse and answers lookups over them by id, station, app
 * URL, title or highlight flag. Feed hands the response stream to parseData, which replaces the
 * list and then notifies observers. Lookups read whatever list that parse left, and the list
 * starts empty. lastViewedShow is a separate slot that callers set.
 */
package com.bratebex.listen.model;

import app.util.AppLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import feed.Feed;

/**
 * Parses a JSON array of shows. Observers receive the list, or the exception on failure.
 */
public class ShowsFeed extends Feed {
    public ShowItem lastViewedShow;

    private Gson gson = new Gson();
    private ArrayList<ShowItem> shows = new ArrayList<>();

    public ArrayList<ShowItem> getShows() {
        return shows;
    }

    public ArrayList<ShowItem> getHighlightedShows() {
        // Builds a new list on each call, keeping the highlighted shows in feed order.
        ArrayList<ShowItem> output = new ArrayList<>();
        for (ShowItem show : shows) {
            if (show.isHighlighted) {
                output.add(show);
            }
        }
        return output;
    }

    public boolean hasShows() {
        return shows.size() > 0;
    }

    public ShowItem getShowItem(String id) {
        for (ShowItem show : shows) {
            // Compares the decimal text of the int id with the given string. For example, "42"
            // matches id 42, but " 42" and "042" do not. The first match wins.
            if (String.valueOf(show.id).equals(id)) {
                return show;
            }
        }
        return null;
    }

    public ShowItem getShowItemByStationId(int stationId) {
        for (ShowItem show : shows) {
            if (show.stationId == stationId) {
                return show;
            }
        }
        return null;
    }

    public ShowItem getShowItemByAppUrl(String appUrl) {
        for (ShowItem show : shows) {
            if (show.appUrl != null && show.appUrl.equals(appUrl)) {
                return show;
            }
        }
        return null;
    }

    public ShowItem getShowItemByName(String name) {
        for (ShowItem show : shows) {
            // Title match ignores case, and shows without a title are skipped.
            if (show.title != null && show.title.equalsIgnoreCase(name)) {
                return show;
            }
        }
        return null;
    }

    /** The show whose page was opened last. */
    public void setShowViewed(ShowItem show) {
        lastViewedShow = show;
    }

    @Override
    public void parseData(InputStream inputStream) {
        AppLog.d("SHO parseData()");
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            ArrayList<ShowItem> items = gson.fromJson(reader, new TypeToken<ArrayList<ShowItem>>(){}.getType());
            // A null result, as Gson gives for an empty body, becomes an empty list, so the
            // lookups never meet null.
            shows = (items != null) ? items : new ArrayList<ShowItem>();
        } catch (Exception e) {
            AppLog.d("SHO Exception: " + e.getMessage());
            setChanged();
            notifyObservers(e);
            return;
        }
        AppLog.d("SHO shows.size(): " + shows.size());
        setChanged();
        notifyObservers(shows);
    }
}
