/*
 * Feed subclass that attaches the listener's authorization before every start and parses the reply
 * into a list of Subscription. The list stays null until the first parse that yields one.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import app.util.AppLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvolia.framework.controller.MainApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import feed.Feed;

/**
 * Loads the listener's entries of one type from the listening service (a JSON array of
 * Subscription), sending the stored token. Observers receive the list, or the exception.
 */
public class SubscriptionsFeed extends Feed {

    private Gson gson = new Gson();
    private ArrayList<Subscription> subscriptions;

    public ArrayList<Subscription> getSubscriptions() {
        return subscriptions;
    }

    @Override
    public void startFeed() {
        // The authorization is read on every start, so a token that changed since the last load is
        // used.
        setAuthorization(((ListenMainApplication) MainApplication.instance).getXAuthorization());
        super.startFeed();
    }

    @Override
    public void parseData(InputStream inputStream) {
        AppLog.d("SUB parseData()");
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            // Gson may return null here, as for an empty body. Observers then receive null, which
            // is why SubscriptionsManager checks getSubscriptions for null.
            subscriptions = gson.fromJson(reader, new TypeToken<ArrayList<Subscription>>(){}.getType());
        } catch (Exception e) {
            AppLog.d("SUB Exception: " + e.getMessage());
            setChanged();
            notifyObservers(e);
            return;
        }
        setChanged();
        notifyObservers(subscriptions);
    }
}
