/*
 * Tracks how far the user has listened into on-demand episodes and keeps that position in step
 * with the server. A single lazily created instance receives audio events. PLAYING decides whether
 * to restart, resume at a saved position or schedule a delayed position post. PAUSED and STOPPED
 * post a position, and PROGRESS updates the in-memory subscription value. The subscription list is
 * filled from a SubscriptionsFeed this object observes, and its own observers are notified
 * whenever the list or a stored value changes. init() has to run first, because posting and feed
 * loading check the initialised flag.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.google.gson.Gson;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.AudioEvent;
import com.renvolia.framework.player.OnDemandInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import app.api.ApiUrls;
import app.ondemand.AudioEventListener;

/**
 * Manager of listening data for on demand episodes
 */
public class ListeningManager extends Observable implements HttpUtils.ResponseListener, Observer, AudioEventListener {
    private static final String TAG = ListeningManager.class.getSimpleName();
    /**
     * Serves both as the metadata key in posted JSON and as the type segment of the asset and
     * episode URLs.
     */
    private static final String SUBSCRIPTION_TYPE = "listened_until";
    /**
     * Delay before the first position post after playback starts, so a listen is not recorded
     * until about 30 seconds have played.
     */
    private static final int UPDATE_INITIAL_INTERVAL_MS = 30 * 1000;
    /**
     * Used as an end-of-episode threshold in PROGRESS handling: within 10 seconds of the end, the
     * saved position is deleted instead of updated.
     */
    private static final int UPDATE_PROGRESS_INTERVAL_MS = 10 * 1000;
    private static final int UPDATE_INTERVAL_SECS = 10 * 60; // 10 minutes

    /**
     * Assigned when the singleton is constructed; init() reads MainApplication.instance again in
     * case it was not yet set at that point.
     */
    public ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
    private static ListeningManager instance = null;
    private HttpUtils httpUtils = new HttpUtils();
    private Gson gson = new Gson();
    private SubscriptionsFeed subscriptionsFeed = new SubscriptionsFeed();
    /**
     * Loops over this list work on a snapshot, so a loop does not throw if update() clears and
     * refills the list at the same time.
     */
    private List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private boolean initialised = false;
    /**
     * STOPPED looks up the playlist item at this index, recorded at the last PLAYING event, rather
     * than the current app.playlistIndex.
     */
    private int lastPlayedPlaylistIdx = 0;
    /**
     * A single Runnable instance is reused so that removeCallbacks can cancel a pending post
     * before another one is scheduled.
     */
    private Runnable initialUpdateTimer = new Runnable() {
        @Override
        public void run() {
            postAudible();
        }
    };

    /**
     * Get manager instance
     *
     * @return manager instance
     */
    public static ListeningManager getInstance() {
        // Created on the first call; every later call returns the same object.
        if (instance == null) {
            instance = new ListeningManager();
        }
        return instance;
    }

    private ListeningManager() {
    }

    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
    }

    @Override
    public void deleteObserver(Observer observer) {
        super.deleteObserver(observer);
    }

    /**
     * Audio event callback
     *
     * @param event
     */
    @Override
    public void audioEventReceived(AudioEvent event) {
        // Any exception, such as a playlist entry that is not an AudibleOnDemandItem or an index
        // outside the playlist, is printed and the event is dropped.
        try {
            // Live and other audio types are ignored; only on-demand playback affects listen
            // positions.
            if (event.type != AudioEvent.AudioType.ON_DEMAND) {
                return;
            }
            switch (event.state) {
                case PLAYING: {
                    AudibleOnDemandItem item = (AudibleOnDemandItem) app.onDemandPlaylist.get(app.playlistIndex);
                    lastPlayedPlaylistIdx = app.playlistIndex;
                    // Saved progress comes from the subscription list or, failing that, from the
                    // app's on-demand info.
                    int progressMs = getProgressMs(item.id);
                    int durationMs = item.getDurationMs();
                    // Saved progress within 15 seconds of the end counts as finished. For example,
                    // 3,590,000 + 15,000 >= 3,600,000 ms, so the episode restarts from 0.
                    if (progressMs + 15000 >= durationMs) {
					/* restart playback when start the episode */
                        resetProgressMs(item.id); // we'll restart so reset progress for this item
                        app.seekOnDemand(0); // seek to beginning of file
                        startInitialUpdateTimer();
                    } else if (app.getPlaybackPosition() == 0 && progressMs > 0 && progressMs + 15000 <= durationMs) {
                        app.seekOnDemand(progressMs); // resume at saved position
                    } else {
					/* normal playback */
                        startInitialUpdateTimer();
                    }
                }
                break;
                // Cancels any pending delayed post and posts the player's current position
                // immediately.
                case PAUSED: {
                    stopInitialUpdateTimer();
                    postAudible();
                }
                break;
                case STOPPED: {
                    // Posts the saved progress value rather than the player position, for the item
                    // that was last playing.
                    AudibleOnDemandItem item = (AudibleOnDemandItem) app.onDemandPlaylist.get(lastPlayedPlaylistIdx);
                    stopInitialUpdateTimer();
                    postAudible(item, getProgressMs(item.id)); // post final listen position to server
                }
                break;
                // event.data carries progressMs and durationMs. Updates only change the in-memory
                // value and do not post.
                case PROGRESS: {
                    if (event.data != null) {
                        AudibleOnDemandItem item = (AudibleOnDemandItem) app.onDemandPlaylist.get(app.playlistIndex);
                        int positionMs = event.data.getInt("progressMs");
                        int durationMs = event.data.getInt("durationMs");
                        // For example, at 3,595,000 of 3,600,000 ms the remaining 5,000 ms is
                        // under 10,000, so the saved position is deleted locally and on the
                        // server.
                        if (positionMs > 30 * 1000) {
                            if (durationMs - positionMs < UPDATE_PROGRESS_INTERVAL_MS) {
                                deleteAudible(item.id);
                            } else {
                                updateAudible(item, positionMs);
                            }
                        } else {
                    /* for anything not played beyond 30s we don't actually want to post as a listen position yet but keep track of the position to use if/when we do.*/
                            if (containsAudible(item.id)) {
                                // Before 30 seconds, only an already-saved entry is updated.
                                updateAudible(item, positionMs);
                            }
                        }
                    }
                }
                break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through getAudible, which matches on the string id, so the check depends on the ids
     * being formatted the same way.
     */
    public boolean containsAudible(String id) {
        AudibleOnDemandItem item = getAudible(id);
        return item != null;
    }

    public boolean containsAudibles() {
        return subscriptions.size() > 0;
    }

    public int countAudibles() {
        return subscriptions.size();
    }

    /**
     * The id must parse as an integer, or NumberFormatException is thrown. The new Subscription is
     * only a lookup key for indexOf, which matches through Subscription.equals.
     */
    public void deleteAudible(String id) {
        Subscription item = new Subscription(Integer.parseInt(id));
        int idx = subscriptions.indexOf(item);
        if (idx >= 0) {
            Subscription existingItem = subscriptions.get(idx);
            subscriptions.remove(existingItem);
            // Observers are notified before the HTTP DELETE is sent, so local removal does not
            // wait for the server's answer.
            setChanged();
            notifyObservers();
            httpUtils.delete(ApiUrls.episodeUrl(existingItem.getId(), SUBSCRIPTION_TYPE));
        }
    }

    /**
     * Returns a freshly converted AudibleOnDemandItem for the first subscription whose audible id
     * equals id, or null when none does.
     */
    public AudibleOnDemandItem getAudible(String id) {
        for (Subscription item : subscriptions) {
            AudibleItem audible = item.getAudible();
            if (audible != null && audible.id.equals(id)) {
                return audible.toAudibleOnDemandItem();
            }
        }
        return null;
    }

    /**
     * Fetches up to 1000 items, which in practice means the whole list.
     */
    public ArrayList<AudibleOnDemandItem> getAudibles() {
        return getAudibles(1000);
    }

    /**
     * Stored values are whole seconds as strings, so "125" returns 125,000 ms. If no subscription
     * matches, the app's on-demand info position is used, then 0.
     */
    public int getProgressMs(String id) {
        for (Subscription item : subscriptions) {
            AudibleItem audible = item.getAudible();
            if (audible != null && audible.getId() == Integer.parseInt(id)) {
                if (item.value != null) {
                    return Integer.parseInt(item.value) * 1000;
                }
                return 0;
            }
        }
        OnDemandInfo onDemandInfo = app.getOnDemandInfo(id);
        if (onDemandInfo != null) {
            return onDemandInfo.position;
        }
        return 0;
    }

    /**
     * Registers this object for HTTP responses, so every POST and DELETE result reaches onSuccess;
     * posting and feed loading do nothing until this runs.
     */
    public void init() {
        app = (ListenMainApplication) MainApplication.instance;
        httpUtils.setResponseListener(this);
        initialised = true;
    }

    @Override
    public void onFailure(String url, String response, int statusCode) {
    }

    /**
     * Every successful response with a body reloads the subscriptions feed, so the cached list
     * follows the server after each post or delete. Errors are ignored.
     */
    @Override
    public void onSuccess(String url, JSONObject response) {
        try {
            if (response != null) {
                startSubscriptionsFeed();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Integer division truncates the position, so 125,999 ms is posted as 125 seconds. Nothing is
     * sent before init() or while the user is logged out.
     */
    public void postAudible(AudibleOnDemandItem item, int position) {
        if (initialised && app.isUserLoggedIn()) {
            int positionSecs = position / 1000;
            String type = item.type;
            String data = ApiUrls.buildEntityMetadataJson(SUBSCRIPTION_TYPE, positionSecs, Integer.parseInt(item.id), type);
            String url = ApiUrls.secondaryBaseUrl;
            httpUtils.post(url, data);
        }
    }

    /**
     * Changes only the local value of every matching subscription; nothing is sent to the server.
     */
    public void resetProgressMs(String id) {
        for (Subscription item : subscriptions) {
            AudibleItem audible = item.getAudible();
            if (audible != null && audible.getId() == Integer.parseInt(id)) {
                item.value = "0";
            }
        }
    }

    public void setSubscriptionsBackground(boolean background) {
        subscriptionsFeed.setBackgroundUpdate(background);
    }

    /**
     * Removing first keeps at most one pending post, so repeated PLAYING events restart the
     * 30-second delay instead of queuing several posts.
     */
    public void startInitialUpdateTimer() {
        app.handler.removeCallbacks(initialUpdateTimer);
        app.handler.postDelayed(initialUpdateTimer, UPDATE_INITIAL_INTERVAL_MS);
    }

    /**
     * The feed is stopped before being reconfigured. java.util.Observable.addObserver ignores an
     * observer it already holds, so repeated calls register this object only once.
     */
    public void startSubscriptionsFeed() {
        if (initialised) {
            subscriptionsFeed.stopFeed();
            subscriptionsFeed.addObserver(this);
            subscriptionsFeed.setMaxLoadErrors(0);
            subscriptionsFeed.setUpdateInterval(-1);
            String url = ApiUrls.assetUrl(SUBSCRIPTION_TYPE);
            subscriptionsFeed.setUrl(url);
            subscriptionsFeed.startFeed();
        }
    }

    public void stopInitialUpdateTimer() {
        app.handler.removeCallbacks(initialUpdateTimer);
    }

    /**
     * Deregistering stops list updates while the feed is paused; the current playback position is
     * posted last.
     */
    public void stopSubscriptionsFeed() {
        if (initialised) {
            subscriptionsFeed.stopFeed();
            subscriptionsFeed.deleteObserver(this);
            postAudible(); // post progress position before pausing feed
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only the subscriptions feed is handled, and a null payload leaves the current list
        // untouched.
        if (observable == subscriptionsFeed) {
            try {
                if (data == null) {
                    return;
                }
                ArrayList<Subscription> newSubs = subscriptionsFeed.getSubscriptions();
                if (newSubs != null) {
                    // The list is replaced with only the audible subscriptions from the new feed
                    // data. Between clear and the adds, readers can see an empty or partial list.
                    subscriptions.clear();
                    for (Subscription item : newSubs) {
                        if (item.isAudible()) {
                            subscriptions.add(item);
                        }
                    }
                    setChanged();
                    notifyObservers();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Updates the in-memory value in seconds for an entry that already exists and notifies
     * observers. It never adds entries and never posts.
     */
    public void updateAudible(AudibleOnDemandItem item, int position) {
        if (app.isUserLoggedIn()) {
            Subscription s = new Subscription(Integer.parseInt(item.id));
            int idx = subscriptions.indexOf(s);
            if (idx >= 0) {
                s = subscriptions.get(idx);
                int positionSecs = position / 1000;
                s.value = String.valueOf(positionSecs);
                setChanged();
                notifyObservers();
            }
        }
    }

    /**
     * Items whose show is not found in showsFeed are skipped. order keeps the subscription index,
     * so the result can have gaps: if entry 1 has no show, the orders are 0 and 2.
     */
    public ArrayList<AudibleOnDemandItem> getAudibles(int count) {
        ArrayList<AudibleOnDemandItem> items = new ArrayList<>();
        for (int i = 0; i < subscriptions.size(); i++) {
            Subscription item = subscriptions.get(i);
            if (items.size() < count) {
                AudibleItem audible = item.getAudible();
                if (audible != null) {
                    AudibleOnDemandItem onDemandItem = audible.toAudibleOnDemandItem();
                    try {
                        ShowItem showItem = app.showsFeed.getShowItem(audible.getShowId());
                        if (showItem != null) {
                            onDemandItem.show = showItem.title;
                            onDemandItem.order = i; // order of items from API
                            items.add(onDemandItem);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return items;
    }

    public void postAudible() {
        if (initialised) {
            // Bounds checks keep the playlist lookup from failing when the playlist is empty or
            // the index is stale.
            if (app.onDemandPlaylist != null && app.onDemandPlaylist.size() > 0 && app.playlistIndex >= 0 && app.playlistIndex < app.onDemandPlaylist.size()) {
                // Unlike STOPPED, this uses the player's live position rather than the saved
                // subscription value.
                int position = app.getPlaybackPosition();
                AudibleOnDemandItem item = (AudibleOnDemandItem) app.onDemandPlaylist.get(app.playlistIndex);
                if (item != null && app.isUserLoggedIn()) {
                    int positionSecs = position / 1000;
                    String type = item.type;
                    String data = ApiUrls.buildEntityMetadataJson(SUBSCRIPTION_TYPE, positionSecs, Integer.parseInt(item.id), type);
                    String url = ApiUrls.secondaryBaseUrl;
                    httpUtils.post(url, data);
                }
            }
        }
    }
}
