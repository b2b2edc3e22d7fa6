/*
 * Generic feed holding one kind of search result. T is erased at run time, so the element type is
 * fixed by the Type passed to the constructor.
 */
package com.bratebex.listen.model.search;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

import feed.Feed;

/**
 * One search (a JSON array of results of one kind). Observers receive the results, or the
 * exception on failure.
 */
public class SearchFeed<T> extends Feed {
    private Gson gson = new Gson();
    private final Type listType;
    public ArrayList<T> results = new ArrayList<>();

    public SearchFeed(Type listType) {
        this.listType = listType;
    }

    public void clear() {
        // Stops the feed and swaps in a new empty list, so results is never null after clearing.
        stopFeed();
        results = new ArrayList<>();
    }

    @Override
    public void parseData(InputStream inputStream) {
        try {
            ArrayList<T> items = gson.fromJson(new BufferedReader(new InputStreamReader(inputStream)), listType);
            // A null parse, as for an empty body, becomes an empty list.
            results = (items != null) ? items : new ArrayList<T>();
        } catch (Exception e) {
            setChanged();
            notifyObservers(e);
            return;
        }
        setChanged();
        notifyObservers(results);
    }
}
