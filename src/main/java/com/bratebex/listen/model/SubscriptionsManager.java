/*
 * Single shared manager that keeps followed show ids in the UserInfoManager database, which is
 * what hasSubscription reads. Adds and removes change the database at once, and only when the
 * listener is signed in also send a POST or DELETE to the service without waiting for its reply.
 * startSubscriptionsFeed pulls the service's list once, and update merges it into the database.
 * Every change, local or merged, ends with a notification that carries no argument, so observers
 * must reread state.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import app.util.AppLog;
import com.renvolia.framework.controller.MainApplication;

import java.util.Observable;
import java.util.Observer;

import app.api.ApiUrls;

/**
 * The shows the listener follows. They are kept in the local database and mirrored on the
 * listening service (following needs a login). Observers are told of each change.
 */
public class SubscriptionsManager extends Observable implements Observer {
    private static final String SUBSCRIPTION_TYPE = "subscription";

    private static SubscriptionsManager instance = null;
    private ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
    private HttpUtils httpUtils = new HttpUtils();
    private SubscriptionsFeed subscriptionsFeed = new SubscriptionsFeed();

    public static SubscriptionsManager getInstance() {
        if (instance == null) {
            instance = new SubscriptionsManager();
        }
        return instance;
    }

    private UserInfoManager getDb() {
        // The database manager is looked up on each use instead of being held in a field.
        return UserInfoManager.getUserInfoManager(app);
    }

    public boolean hasSubscription(ShowItem show) {
        return getDb().hasShowSubscription(show.id);
    }

    public void addSubscription(ShowItem show) {
        AppLog.d("SUB addSubscription(" + show.id + ")");
        getDb().addShowSubscription(show.id);
        // A follow made while signed out stays local. Nothing in this class sends it to the
        // service later.
        if (app.isUserLoggedIn()) {
            httpUtils.post(ApiUrls.secondaryBaseUrl, ApiUrls.buildEntityMetadataJson(SUBSCRIPTION_TYPE, -1, show.id, show.getAnalyticsType()));
        }
        setChanged();
        notifyObservers();
    }

    public void removeSubscription(ShowItem show) {
        AppLog.d("SUB removeSubscription(" + show.id + ")");
        getDb().removeShowSubscription(show.id);
        if (app.isUserLoggedIn()) {
            httpUtils.delete(ApiUrls.episodeUrl(show.id, SUBSCRIPTION_TYPE));
        }
        setChanged();
        notifyObservers();
    }

    /**
     * Empties the local list only (on logout); the service keeps the listener's entries.
     */
    public void clearSubscriptions() {
        subscriptionsFeed.stopFeed();
        // Removes one id at a time through the database API and leaves the service's entries
        // alone, so a later startSubscriptionsFeed brings them back.
        for (int showId : getDb().getShowSubscriptions()) {
            getDb().removeShowSubscription(showId);
        }
        setChanged();
        notifyObservers();
    }

    /**
     * Loads the followed shows from the service and adds them locally.
     */
    public void startSubscriptionsFeed() {
        subscriptionsFeed.stopFeed();
        // Called on every start, but java.util.Observable ignores a duplicate observer, so update
        // runs once per reply.
        subscriptionsFeed.addObserver(this);
        subscriptionsFeed.setMaxLoadErrors(0);
        subscriptionsFeed.setUpdateInterval(-1);
        subscriptionsFeed.setUrl(ApiUrls.assetUrl(SUBSCRIPTION_TYPE));
        subscriptionsFeed.startFeed();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only this manager's own feed is handled. A null list merges nothing and sends no
        // notification. After a failed load, the list from the previous load, if any, is merged
        // again.
        if (observable == subscriptionsFeed && subscriptionsFeed.getSubscriptions() != null) {
            for (Subscription item : subscriptionsFeed.getSubscriptions()) {
                // The merge only adds ids. Ids the database has but the service lacks are kept, so
                // the result is the union of both.
                if (!getDb().hasShowSubscription(item.getId())) {
                    getDb().addShowSubscription(item.getId());
                }
            }
            setChanged();
            notifyObservers();
        }
    }
}
