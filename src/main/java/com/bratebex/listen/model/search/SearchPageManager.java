/*
 * Single shared manager that runs five searches for one query and turns their results into one row
 * list. search stores the query, restarts every feed on its URL and rebuilds the rows at once,
 * before any reply arrives. Each feed reply then reaches update, which rebuilds all rows and
 * forwards that reply's data, a list or an exception, to this manager's observers. Sections always
 * come in the order stations, shows, episodes, whatever order the replies arrive in.
 */
package com.bratebex.listen.model.search;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleItem;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.StationListItem;
import app.util.AppLog;
import com.google.gson.reflect.TypeToken;
import com.renvolia.framework.controller.MainApplication;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import app.api.ApiUrls;

/**
 * Searches stations, shows (listen-again shows, box sets, podcasts) and episodes for one query and
 * builds the result rows: each kind under its title. Observers are told as each kind arrives.
 */
public class SearchPageManager extends Observable implements Observer {
    private static SearchPageManager instance = null;
    private ListenMainApplication app = (ListenMainApplication) MainApplication.instance;

    /**
     * Public so screens can read each kind's results directly. The two show feeds share one
     * section, as do the two episode feeds.
     */
    public SearchFeed<StationListItem> stationsFeed = new SearchFeed<>(new TypeToken<ArrayList<StationListItem>>(){}.getType());
    public SearchFeed<ShowItem> showsFeed = new SearchFeed<>(new TypeToken<ArrayList<ShowItem>>(){}.getType());
    public SearchFeed<ShowItem> podcastsFeed = new SearchFeed<>(new TypeToken<ArrayList<ShowItem>>(){}.getType());
    public SearchFeed<AudibleItem> episodesFeed = new SearchFeed<>(new TypeToken<ArrayList<AudibleItem>>(){}.getType());
    public SearchFeed<AudibleItem> podcastEpisodesFeed = new SearchFeed<>(new TypeToken<ArrayList<AudibleItem>>(){}.getType());
    private ArrayList<PageItem> items = new ArrayList<>();
    private String query;

    public static SearchPageManager getInstance() {
        if (instance == null) {
            instance = new SearchPageManager();
        }
        return instance;
    }

    public boolean isEnabled() {
        // Search is off only when the configuration value is "false", in any letter case.
        return !"false".equalsIgnoreCase(app.globalConfigFeed.getValue(ApiUrls.appCode, "searchEnabled"));
    }

    public String getQuery() {
        return query;
    }

    public ArrayList<PageItem> getItems() {
        return items;
    }

    public void search(String query) {
        AppLog.d("SEA search(" + query + ")");
        this.query = query;
        String encoded;
        try {
            // Form encoding turns a space into "+" and "&" into "%26", so "rock & roll" becomes
            // "rock+%26+roll".
            encoded = URLEncoder.encode(query, "UTF-8");
        } catch (Exception e) {
            encoded = query;
        }
        start(stationsFeed, ApiUrls.stationSearchUrl(encoded));
        start(showsFeed, ApiUrls.listenAgainShowSearchUrl(encoded));
        start(podcastsFeed, ApiUrls.podcastSearchUrl(encoded));
        start(episodesFeed, ApiUrls.listenAgainEpisodeSearchUrl(encoded));
        start(podcastEpisodesFeed, ApiUrls.podcastEpisodeSearchUrl(encoded));
        // The feeds were just emptied by start, so the rows stay empty until the first reply, and
        // no notification is sent here.
        updateItems();
    }

    public void clear() {
        query = null;
        stationsFeed.clear();
        showsFeed.clear();
        podcastsFeed.clear();
        episodesFeed.clear();
        podcastEpisodesFeed.clear();
        // Empties the rows like search does, and also sends no notification.
        updateItems();
    }

    private void start(SearchFeed<?> feed, String url) {
        // Drops the previous query's results before the new URL is loaded, so old and new results
        // are never mixed.
        feed.clear();
        // java.util.Observable ignores a duplicate observer, so re-adding this manager on every
        // search still gives one update per reply.
        feed.addObserver(this);
        feed.setMaxLoadErrors(0);
        feed.setUpdateInterval(-1);
        feed.setUrl(url);
        feed.startFeed();
    }

    private void updateItems() {
        items.clear();
        // A section and its title appear only when the section has rows. For example, no stations,
        // no shows and one episode give just the episodes title and one row.
        if (!stationsFeed.results.isEmpty()) {
            items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("search_stations_header")));
            for (StationListItem station : stationsFeed.results) {
                items.add(new PageItem(PageItemType.STATION, station));
            }
        }
        // The shows section appears if either show feed has results, with listen-again shows
        // listed before podcasts.
        if (!showsFeed.results.isEmpty() || !podcastsFeed.results.isEmpty()) {
            items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("search_shows_header")));
            for (ShowItem show : showsFeed.results) {
                items.add(new PageItem(PageItemType.SHOW, show));
            }
            for (ShowItem show : podcastsFeed.results) {
                items.add(new PageItem(PageItemType.SHOW, show));
            }
        }
        // The episode section works the same way: listen-again episodes come before podcast
        // episodes.
        if (!episodesFeed.results.isEmpty() || !podcastEpisodesFeed.results.isEmpty()) {
            items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("search_episodes_header")));
            for (AudibleItem audible : episodesFeed.results) {
                items.add(new PageItem(PageItemType.AUDIBLE, audible));
            }
            for (AudibleItem audible : podcastEpisodesFeed.results) {
                items.add(new PageItem(PageItemType.AUDIBLE, audible));
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Every reply, success or failure, rebuilds all sections from the current results. A kind
        // whose load failed shows its previous results, which are empty right after start.
        updateItems();
        setChanged();
        // data is the replying feed's list or exception, passed on unchanged.
        notifyObservers(data);
    }
}
