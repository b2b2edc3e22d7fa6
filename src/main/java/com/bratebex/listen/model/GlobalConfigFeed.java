/*
 * Parses the config JSON into a two-level table and answers lookups from it. parseData replaces
 * values only on success and then notifies. getValue, hasValue and the ConfigProvider getString
 * all read the current table, so they return null until a parse has filled the scope and key asked
 * for.
 */
package com.bratebex.listen.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import config.ConfigProvider;
import feed.Feed;

/**
 * The remote configuration (JSON): values by scope ("all" or an app code) and key. Observers
 * receive the table, or the exception.
 */
public class GlobalConfigFeed extends Feed implements ConfigProvider {
    private Gson gson = new Gson();
    public HashMap<String, HashMap<String, String>> values = new HashMap<>();

    @Override
    public void parseData(InputStream inputStream) {
        try {
            HashMap<String, HashMap<String, String>> parsed = gson.fromJson(new InputStreamReader(inputStream),
                    new TypeToken<HashMap<String, HashMap<String, String>>>() {}.getType());
            // Gson returns null for empty input, and substituting an empty table keeps getValue
            // from dereferencing null. When an exception is thrown, the previous table is kept.
            values = parsed != null ? parsed : new HashMap<String, HashMap<String, String>>();
        } catch (Exception e) {
            setChanged();
            notifyObservers(e);
            return;
        }
        setChanged();
        notifyObservers(values);
    }

    public boolean hasValue(String scope, String key) {
        return getValue(scope, key) != null;
    }

    /** Null when the scope or the key is absent. */
    public String getValue(String scope, String key) {
        HashMap<String, String> scoped = values.get(scope);
        return scoped != null ? scoped.get(key) : null;
    }

    /**
     * The ConfigProvider entry point; it behaves exactly like getValue.
     */
    @Override
    public String getString(String scope, String key) {
        return getValue(scope, key);
    }
}
