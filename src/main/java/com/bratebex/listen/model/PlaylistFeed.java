package com.bratebex.listen.model;

import com.google.android.gms.internal.ads.r0_2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import feed.Feed;

/**
 * The tracks a station played from a given time (ApiUrls.playlistUrl), newest first. Observers
 * receive the list, or the exception on failure.
 */
public class PlaylistFeed extends Feed {
    private Gson gson = new Gson();
    private ArrayList<TracklistItem> tracks = new ArrayList<>();

    public ArrayList<TracklistItem> getTracks() {
        return tracks;
    }

    @Override
    public void parseData(InputStream inputStream) {
        r0_2.f("PLA parseData()");
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            ArrayList<TracklistItem> items = gson.fromJson(reader, new TypeToken<ArrayList<TracklistItem>>(){}.getType());
            tracks = (items != null) ? items : new ArrayList<TracklistItem>();
        } catch (Exception e) {
            setChanged();
            notifyObservers(e);
            return;
        }
        setChanged();
        notifyObservers(tracks);
    }
}
