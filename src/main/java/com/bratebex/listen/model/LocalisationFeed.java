/*
 * parseData replaces the text table only on success and then notifies; getString reads the current
 * table.
 */
package com.bratebex.listen.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import feed.Feed;

/** The texts shown to the listener (JSON object of key to text); observers receive the table. */
public class LocalisationFeed extends Feed {
    private Gson gson = new Gson();
    public HashMap<String, String> strings = new HashMap<>();

    @Override
    public void parseData(InputStream inputStream) {
        try {
            HashMap<String, String> parsed = gson.fromJson(new InputStreamReader(inputStream),
                    new TypeToken<HashMap<String, String>>() {}.getType());
            // An empty stream makes Gson return null, and an empty table replaces it so getString
            // keeps working. On an error the old texts stay.
            strings = parsed != null ? parsed : new HashMap<String, String>();
        } catch (Exception e) {
            setChanged();
            notifyObservers(e);
            return;
        }
        setChanged();
        notifyObservers(strings);
    }

    /**
     * Null for a key that is not in the table, including before the first parse.
     */
    public String getString(String key) {
        return strings.get(key);
    }
}
