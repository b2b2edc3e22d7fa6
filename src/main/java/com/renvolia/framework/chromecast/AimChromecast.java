/*
 * Abstract base for the Cast controller. It keeps the on-demand queue as a list plus an index,
 * turns the current item into Cast MediaInfo and passes it to the subclass's loadMedia. It maps
 * receiver player states onto the app's player states before reporting them through
 * notifyPlayerState. A load held in the pending fields is replayed when the pre-roll ends. The
 * abstract methods carry the session work, and close pairs releaseSession with unbinding the
 * service.
 */
package com.renvolia.framework.chromecast;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.internal.ads.es0;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.OnDemandInfo;
import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.StreamingApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import app.chromecast.Interpreter;
import app.ondemand.AudioEventListener;
import app.ondemand.OnDemandDbHelper;
import app.ondemand.UrlDecorationCallback;
import app.ondemand.UrlDecorator;

/**
 * The Cast controller's shared half: listeners and observers, the on-demand queue and the pre-roll
 * hand-over, and the service connection. The one instance is an Interpreter; it stays inactive
 * until initialize finds Play services and a cast context.
 */
public abstract class AimChromecast extends Observable implements UrlDecorationCallback {
    /**
     * Set by getInstance; if read directly before that, it is null.
     */
    public static AimChromecast instance;

    public enum ConnectionState {
        DETECTED,
        DISCONNECTED,
        CONNECTED,
        CAST_DEVICES_PRESENT,
        NO_CAST_DEVICES_PRESENT
    }

    /**
     * A Runnable with a public cancelled flag; this class neither sets nor reads the flag, and
     * pendingLoadTask holds one.
     */
    public abstract static class CancellableTask implements Runnable {
        public boolean cancelled;
    }

    /**
     * Copy-on-write, so listeners can be added or removed while another thread iterates; each
     * change copies the whole list.
     */
    public final List<AudioEventListener> listeners = new CopyOnWriteArrayList<>();
    public final ArrayList<Activity> activities = new ArrayList<>();
    public Context context;
    public MainApplication application;
    public OnDemandDbHelper dbHelper;
    public DefaultHttpDataSource.Factory dataSourceFactory;
    /**
     * isAvailable defers to isActive, and restoreSession calls initialize again only while this is
     * false.
     */
    public boolean active;
    /**
     * Follows serviceConnection's callbacks so that close unbinds only a bound service.
     */
    public boolean serviceBound;
    public StreamingApplication.PlayerState currentState;
    /**
     * The last receiver state seen by updateRemoteState, in MediaStatus codes; it starts at the
     * int default 0.
     */
    public int remoteState;
    public boolean startedLocally;
    public MediaRouter.RouteInfo selectedRoute;
    public String sessionGuid;
    public String messageNamespace;
    public String title;
    public String subtitle;
    public int connectTimeout;
    public int readTimeout;
    public es0 eventListener;
    public es0 errorListener;

    /**
     * Null or empty means live (see isLiveStream); otherwise currentIndex points into it.
     */
    public ArrayList<OnDemandItem> playlist;
    /**
     * setQueue does not keep this in range; playWithOptions ignores an out-of-range index.
     */
    public int currentIndex;
    public CancellableTask pendingLoadTask;
    public String preRollUrl;
    /**
     * While this is set, the pendingMediaInfo, pendingAutoplay, pendingPosition and
     * pendingCustomData fields hold a load held back for the pre-roll. updateRemoteState replays
     * them once.
     */
    public boolean preRollPending;
    public MediaInfo pendingMediaInfo;
    public JSONObject pendingCustomData;
    public boolean pendingAutoplay;
    public int pendingPosition;

    /**
     * Only records whether the service is bound; the binder itself is not kept.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    /**
     * Synchronized so two threads calling first cannot create two instances; once set, getInstance
     * never replaces it.
     */
    public static synchronized AimChromecast getInstance() {
        if (instance == null) {
            instance = new Interpreter();
        }
        return instance;
    }

    public abstract void initialize(MainApplication mainApplication, String receiverId);

    /** True once initialize found Play services and a cast context. */
    public boolean isAvailable() {
        return isActive();
    }

    public void addActivity(Activity activity) {
        // An activity already listed is skipped, so each appears at most once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public abstract void addAudioEventListener(AudioEventListener listener);

    public abstract void removeAudioEventListener(AudioEventListener listener);

    public abstract void setupMenu(Menu menu);

    public abstract boolean isActive();

    public abstract boolean isCastReady();

    public abstract boolean isConnected();

    public abstract boolean isPlaying();

    public abstract boolean isIdle();

    public abstract boolean isStopped();

    public abstract boolean isPreRollPending();

    public abstract int getDuration();

    public abstract int getPosition();

    public abstract int getPlayerState();

    public abstract int getIndex();

    public abstract DefaultHttpDataSource.Factory getDataSourceFactory();

    public abstract String getSessionGuid();

    public abstract void setSessionGuid(String guid);

    public abstract void setUrlDecorator(UrlDecorator decorator);

    public abstract void setEventListener(es0 listener);

    public abstract void setErrorListener(es0 listener);

    public abstract void setConnectTimeout();

    public abstract void setReadTimeout();

    public abstract void loadMedia(MediaInfo mediaInfo, boolean autoplay, int position, JSONObject customData);

    public abstract void loadContent(String url);

    public abstract void loadUrl(String url);

    public abstract void notifyPlayerState(StreamingApplication.PlayerState playerState, String message, Bundle bundle);

    public abstract void play();

    public abstract void togglePlayPause();

    public abstract void seekTo(int position);

    public abstract void stop();

    public abstract void next();

    public abstract void previous();

    public abstract void endSession();

    public abstract void releaseSession();

    public abstract void resumeSession();

    public abstract void updatePosition();

    public boolean isAudioReady() {
        return isCastReady();
    }

    /** Live unless an on-demand queue is set. */
    public boolean isLiveStream() {
        // An empty queue also counts as live, so setQueue with an empty list switches back to
        // live.
        return playlist == null || playlist.isEmpty();
    }

    public boolean isLive() {
        return isLiveStream();
    }

    public OnDemandInfo getOnDemandInfo(String id) {
        return dbHelper != null ? dbHelper.getOnDemandInfo(id) : null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setPlaylist(OnDemandItem[] items) {
        // Copies the array into a new list and starts at index 0; a null array clears the queue,
        // so isLiveStream becomes true.
        setQueue(items != null ? new ArrayList<>(Arrays.asList(items)) : null, 0);
    }

    public void setQueue(ArrayList items, int index) {
        // The list is stored as given, not copied, and the index is not range-checked.
        playlist = items;
        currentIndex = index;
    }

    public void loadOnDemand(String url, String title, String subtitle) {
        // Wraps one URL as a one-item queue, using it as the id and as both quality URLs, then
        // starts it at position 0 with empty custom data.
        OnDemandItem item = new OnDemandItem();
        item.id = url;
        item.hqUrl = url;
        item.lqUrl = url;
        item.title = title;
        item.description = subtitle;
        setPlaylist(new OnDemandItem[]{item});
        playWithOptions(0, new JSONObject());
    }

    /** Loads the queue's current item on the receiver from the position given in ms. */
    public void playWithOptions(int position, JSONObject customData) {
        // Does nothing when there is no queue or the index lies outside it, for example
        // currentIndex 3 on a 3-item list.
        if (playlist == null || currentIndex < 0 || currentIndex >= playlist.size()) {
            return;
        }
        OnDemandItem item = playlist.get(currentIndex);
        // Only non-null fields go into the metadata, and the image URL becomes a single WebImage.
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
        if (item.title != null) {
            metadata.putString(MediaMetadata.KEY_TITLE, item.title);
        }
        if (item.description != null) {
            metadata.putString(MediaMetadata.KEY_SUBTITLE, item.description);
        }
        if (item.imageUrl != null) {
            metadata.addImage(new WebImage(Uri.parse(item.imageUrl)));
        }
        // The high-quality URL is preferred, with the low-quality one used only when it is null.
        // customData goes both into the MediaInfo and to loadMedia.
        MediaInfo mediaInfo = new MediaInfo.Builder(item.hqUrl != null ? item.hqUrl : item.lqUrl)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(item.mimeType)
                .setMetadata(metadata)
                .setCustomData(customData)
                .build();
        // Always autoplays from the given position.
        loadMedia(mediaInfo, true, position, customData);
    }

    public void playNextTrack() {
        // Stops at the last item instead of wrapping: with 3 items and currentIndex 2, 2 + 1 < 3
        // fails and nothing happens.
        if (playlist != null && currentIndex + 1 < playlist.size()) {
            currentIndex++;
            playWithOptions(0, new JSONObject());
        }
    }

    public void playPreviousTrack() {
        // At index 0 nothing happens; otherwise the previous item starts from position 0.
        if (playlist != null && currentIndex > 0) {
            currentIndex--;
            playWithOptions(0, new JSONObject());
        }
    }

    /**
     * A changed receiver state is reported to the listeners. When the pre-roll has played to its
     * end the media it held back is loaded.
     */
    public void updateRemoteState(int state) {
        int previous = remoteState;
        // A repeated state is dropped before anything else, so listeners hear only changes.
        if (state == previous) {
            return;
        }
        remoteState = state;
        // The pre-roll's end is taken to be a step from playing to idle while preRollPending is
        // set. The queue is cleared, so the held media counts as live, and no state is reported
        // for this step.
        if (preRollPending && state == MediaStatus.PLAYER_STATE_IDLE && previous == MediaStatus.PLAYER_STATE_PLAYING) {
            preRollPending = false;
            playlist = null;
            loadMedia(pendingMediaInfo, pendingAutoplay, pendingPosition, pendingCustomData);
            return;
        }
        // Buffering and loading both map to BUFFERING, and idle maps to STOPPED. Any other code
        // returns without notifying, although remoteState already holds it.
        switch (state) {
            case MediaStatus.PLAYER_STATE_PLAYING:
                currentState = StreamingApplication.PlayerState.PLAYING;
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                currentState = StreamingApplication.PlayerState.PAUSED;
                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
            case MediaStatus.PLAYER_STATE_LOADING:
                currentState = StreamingApplication.PlayerState.BUFFERING;
                break;
            case MediaStatus.PLAYER_STATE_IDLE:
                currentState = StreamingApplication.PlayerState.STOPPED;
                break;
            default:
                return;
        }
        notifyPlayerState(currentState, null, null);
    }

    /**
     * Both decoration outcomes end in loadUrl, the failed case with the undecorated URL, so
     * playback goes ahead either way.
     */
    @Override
    public void onDecoratedUrl(String decoratedUrl) {
        loadUrl(decoratedUrl);
    }

    @Override
    public void onDecorationFailed(String originalUrl) {
        loadUrl(originalUrl);
    }

    /** Adopts the running cast session again after releaseSession. */
    public void restoreSession() {
        // Runs only when inactive and application is set, and passes null as the receiver id.
        if (!active && application != null) {
            initialize(application, null);
        }
    }

    public void disconnect() {
        endSession();
    }

    public void close() {
        // The session is released before unbinding. serviceBound is cleared here because Android
        // does not call onServiceDisconnected on an explicit unbind.
        releaseSession();
        if (context != null && serviceBound) {
            context.unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    public void stopPlaybackService() {
        // Does nothing before context is set.
        if (context != null) {
            context.stopService(new Intent(context, AimChromecastService.class));
        }
    }

    public void resetPlayer() {
    }

    public void dispatchEvent(Class type, boolean flag) {
    }

    public void invokeWithArgs(Class type, String name, Object arg, boolean flag) {
    }

    public void registerType(Class type) {
    }
}
