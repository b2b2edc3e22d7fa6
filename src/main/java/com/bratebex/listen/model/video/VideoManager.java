/*
 * Lazily created singleton that keeps the parsed list of video events from the global
 * configuration feed. It parses the list again whenever that feed notifies, then hands the new
 * list on to its own observers. Lookups read the list parsed last. getInstance must run first,
 * since it registers with the feed and does the first read.
 */
package com.bratebex.listen.model.video;

import com.bratebex.listen.controller.ListenMainApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import app.api.ApiUrls;

/**
 * The video events of the configuration (value "videoEvents", a JSON array). Observers are told
 * when the configuration brings new events.
 */
public class VideoManager extends Observable implements Observer {
    private static VideoManager instance = null;
    private ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
    private ArrayList<VideoEventItem> events = new ArrayList<>();

    public static VideoManager getInstance() {
        if (instance == null) {
            instance = new VideoManager();
            instance.app.globalConfigFeed.addObserver(instance);
            instance.readEvents();
        }
        return instance;
    }

    private void readEvents() {
        try {
            // Gson returns null for a missing value and throws on bad JSON. Both cases leave an
            // empty list rather than the previous one.
            ArrayList<VideoEventItem> items = new Gson().fromJson(app.globalConfigFeed.getValue(ApiUrls.appCode, "videoEvents"),
                    new TypeToken<ArrayList<VideoEventItem>>(){}.getType());
            events = (items != null) ? items : new ArrayList<VideoEventItem>();
        } catch (Exception e) {
            events = new ArrayList<>();
        }
    }

    public ArrayList<VideoEventItem> getEvents() {
        return events;
    }

    public VideoEventItem getEvent(String id) {
        for (VideoEventItem event : events) {
            // The first event whose id matches wins, and events without an id never match; null
            // means no match.
            if (event.id != null && event.id.equals(id)) {
                return event;
            }
        }
        return null;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable == app.globalConfigFeed) {
            readEvents();
            setChanged();
            // Observers receive the newly parsed list itself as the data argument.
            notifyObservers(events);
        }
    }
}
