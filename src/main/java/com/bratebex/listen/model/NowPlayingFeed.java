package com.bratebex.listen.model;

import app.util.AppLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import feed.Feed;

/**
 * Manager of data containing details of current track playing
 */
public class NowPlayingFeed extends Feed {
    /** Gson instance for parsing the response data.*/
    private Gson gson = new Gson();
    /** Now playing item, accessible after the feed has been successfully updated*/
    private NowPlayingItem nowPlayingItem;

    public NowPlayingFeed() {}

    /**
     * Clear current item
     */
    public void clearItem() {
        nowPlayingItem = null;
    }

    public NowPlayingItem getItem() {
        return nowPlayingItem;
    }

    /**
     * Parse JSON data into data to represent station now playing data
     * @param inputStream
     */
    @Override
    public void parseData(InputStream inputStream) {
        AppLog.d("parseData()");
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            nowPlayingItem = gson.fromJson(reader, NowPlayingItem.class);
            // An item without a song title is treated as nothing playing: observers receive null
            // rather than a partial item.
            if (nowPlayingItem != null && nowPlayingItem.eventSongTitle != null && !nowPlayingItem.eventSongTitle.isEmpty()) {
                AppLog.d("NOW nowPlayingItem: " + nowPlayingItem.toString());
            } else {
                AppLog.w("NOW nowPlayingItem: Invalid");
                nowPlayingItem = null;
            }
        } catch (JsonSyntaxException originalException) {
            // On malformed JSON, observers receive the exception and nowPlayingItem keeps its
            // earlier value, since fromJson threw before assigning.
            setChanged();
            notifyObservers(originalException);
            return;
        }

        AppLog.d("nowPlayingItem: " + nowPlayingItem);
        setChanged();
        notifyObservers(nowPlayingItem);
    }

    /**
     * Set current item from stream metadata
     * @param metadata
     * @param imageUrl
     */
    public void setItem(String metadata, String imageUrl) {
        // Metadata must be exactly "Artist - Title": "Band - Song" gives artist Band and title
        // Song. A title containing " - " splits into three parts and clears the item. The one
        // image URL serves both sizes.
        String parts[] = metadata.split(" - ");
        if (parts.length == 2) {
            nowPlayingItem = new NowPlayingItem();
            nowPlayingItem.eventSongTitle = parts[1];
            nowPlayingItem.eventSongArtist = parts[0];
            nowPlayingItem.eventImageUrl = imageUrl;
            nowPlayingItem.eventImageUrlSmall = imageUrl;
        } else {
            clearItem();
        }
    }

    /**
     * Initiate Feed
     */
    @Override
    public void startFeed() {
        // Cleared on start so getItem returns null until new data is parsed.
        nowPlayingItem = null;
        super.startFeed();
    }
}
