/*
 * Fetches the premium status with the current sign-in token and maps the JSON onto
 * PremiumStatusItem.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.google.gson.Gson;
import com.renvolia.framework.controller.MainApplication;

import java.io.InputStream;
import java.io.InputStreamReader;

import feed.Feed;

/** The signed-in user's premium status (JSON); observers receive the item, or the exception. */
public class PremiumStatusFeed extends Feed {
    private Gson gson = new Gson();
    public PremiumStatusItem premiumStatusItem;

    @Override
    public void startFeed() {
        // The token is read on every start, so a new sign-in applies to the next request. It has
        // to be set before super.startFeed sends the request.
        setAuthorization(((ListenMainApplication) MainApplication.instance).getXAuthorization());
        super.startFeed();
    }

    @Override
    public void parseData(InputStream inputStream) {
        try {
            // An empty reply gives a null item, which observers still receive. On an exception the
            // previous item is kept.
            premiumStatusItem = gson.fromJson(new InputStreamReader(inputStream), PremiumStatusItem.class);
        } catch (Exception e) {
            setChanged();
            notifyObservers(e);
            return;
        }
        setChanged();
        notifyObservers(premiumStatusItem);
    }

    public PremiumStatusItem getPremiumStatusItem() {
        return premiumStatusItem;
    }
}
