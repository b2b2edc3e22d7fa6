/*
 * Keeps the listen-later list in a local database table that all reads use, and mirrors adds and
 * deletes to the listening service while a user is signed in. Every change, whether local or
 * merged in from the service, ends with setChanged and notifyObservers. startSubscriptionsFeed
 * fetches the service's entries through SubscriptionsFeed, update merges them into the table, and
 * clearBookmarkAudibles stops that feed before wiping the table.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import app.util.AppLog;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import app.api.ApiUrls;

/**
 * The listener's "listen later" episodes (My List). They are kept in the local database and, while
 * the listener is logged in, mirrored on the listening service. Observers are told of each change.
 */
public class BookmarkManager extends Observable implements Observer {
    private static final String SUBSCRIPTION_TYPE = "listen_later";

    private static BookmarkManager instance = null;
    private ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
    /**
     * No response listener is set on this instance, so replies to its posts and deletes are
     * dropped on delivery.
     */
    private HttpUtils httpUtils = new HttpUtils();
    private SubscriptionsFeed subscriptionsFeed = new SubscriptionsFeed();

    public static BookmarkManager getInstance() {
        if (instance == null) {
            instance = new BookmarkManager();
        }
        return instance;
    }

    /**
     * Looked up on every call rather than kept in a field.
     */
    private UserInfoManager getDb() {
        return UserInfoManager.getUserInfoManager(app);
    }

    public boolean containsBookmarkAudible(String id) {
        return getDb().containsAudible(id, UserInfoManager.TABLE_LISTEN_LATER);
    }

    public ArrayList<AudibleOnDemandItem> getBookmarkAudibles() {
        return getDb().getAudibles(UserInfoManager.TABLE_LISTEN_LATER);
    }

    /**
     * The local write happens first, whether or not anyone is signed in. The remote post needs
     * item.id to be numeric, because Integer.parseInt throws otherwise.
     */
    public void addBookmarkAudible(AudibleOnDemandItem item) {
        AppLog.d("BOO addBookmarkAudible(" + item.id + ")");
        getDb().addAudible(item, UserInfoManager.TABLE_LISTEN_LATER);
        if (app.isUserLoggedIn()) {
            httpUtils.post(ApiUrls.secondaryBaseUrl, ApiUrls.buildEntityMetadataJson(SUBSCRIPTION_TYPE, -1, Integer.parseInt(item.id), item.type));
        }
        // Observable only notifies after setChanged, so without it observers would stay stale.
        setChanged();
        notifyObservers();
    }

    public void deleteBookmarkAudible(String id) {
        AppLog.d("BOO deleteBookmarkAudible(" + id + ")");
        getDb().deleteAudible(id, UserInfoManager.TABLE_LISTEN_LATER);
        if (app.isUserLoggedIn()) {
            // Same parsing rule as in add: a non-numeric id throws here, after the local row has
            // already been deleted.
            httpUtils.delete(ApiUrls.episodeUrl(Integer.parseInt(id), SUBSCRIPTION_TYPE));
        }
        setChanged();
        notifyObservers();
    }

    /**
     * Empties the local list only (on logout); the service keeps the listener's entries.
     */
    public void clearBookmarkAudibles() {
        // Stopping the feed first keeps a pending service reply from re-adding the entries that
        // are about to be removed.
        subscriptionsFeed.stopFeed();
        for (AudibleOnDemandItem item : getBookmarkAudibles()) {
            getDb().deleteAudible(item.id, UserInfoManager.TABLE_LISTEN_LATER);
        }
        setChanged();
        notifyObservers();
    }

    /**
     * Loads the listener's entries from the service and adds those missing locally.
     */
    public void startSubscriptionsFeed() {
        subscriptionsFeed.stopFeed();
        // Observable ignores a second addObserver of the same object, so calling start again does
        // not cause duplicate deliveries.
        subscriptionsFeed.addObserver(this);
        subscriptionsFeed.setMaxLoadErrors(0);
        subscriptionsFeed.setUpdateInterval(-1);
        subscriptionsFeed.setUrl(ApiUrls.assetUrl(SUBSCRIPTION_TYPE));
        subscriptionsFeed.startFeed();
    }

    @Override
    public void update(Observable observable, Object data) {
        // The merge only adds. Entries that exist locally but not on the service stay, and
        // observers are notified even when nothing was added. Updates from other observables, or
        // with no subscription list, are ignored.
        if (observable == subscriptionsFeed && subscriptionsFeed.getSubscriptions() != null) {
            for (Subscription item : subscriptionsFeed.getSubscriptions()) {
                if (item.isAudible() && !containsBookmarkAudible(item.audible.id)) {
                    getDb().addAudible(item.audible.toAudibleOnDemandItem(), UserInfoManager.TABLE_LISTEN_LATER);
                }
            }
            setChanged();
            notifyObservers();
        }
    }
}
