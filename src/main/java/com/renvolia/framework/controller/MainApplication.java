/*
 * Application subclass that sets up shared pieces on creation, binds the live streaming and
 * on-demand services, and stands between screens and the two binders. Live playback takes two
 * steps, playStation then startPlayback. Either step requested before the streaming binder arrives
 * is kept as a pending flag and replayed when the service connects. Engine events arrive through
 * audioEventReceived, update the last live or on-demand state, and go out to registered listeners
 * on the main thread. On-demand calls do nothing until the on-demand binder is connected.
 */
package com.renvolia.framework.controller;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import app.util.AppLog;
import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.model.okhttp3.AimAdvertManager;
import com.renvolia.framework.player.AudioEvent;
import com.renvolia.framework.player.OnDemandInfo;
import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.OnDemandService;
import com.renvolia.framework.player.OnDemandServiceBinder;
import com.renvolia.framework.player.PlayerCallback;
import com.renvolia.framework.player.StreamingApplication.PlayerState;
import com.renvolia.framework.player.StreamingService;
import com.renvolia.framework.player.StreamingServiceBinder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsManager;
import app.core.MainThreadApp;
import app.fetch.HttpStreamLoader;
import app.ondemand.AudioEventListener;
import app.ondemand.OnDemandDbHelper;
import app.playout.ItemMetadata;
import app.playout.PrefsStore;
import feed.Feed;

/**
 * The framework's application object: the settings store, the two player services and the calls
 * that hand on to their engines, and the player events that it passes to the listeners screens
 * register. A station asked for before the live service is bound connects once it is.
 */
public class MainApplication extends Application implements PlayerCallback, AudioEventListener {
    /**
     * Set first thing in onCreate; VideoManager casts it to the app's subclass.
     */
    public static MainApplication instance;
    public static boolean inStreamAdsEnabled = false;

    public interface FrameworkInitListener {
        void onFrameworkInitialised(InitStatus initStatus);
    }

    public enum InitStatus {
        STATUS_INITIALISED,
        STATUS_FAILED
    }

    /** True once the start-up feeds are in; screens build only then. */
    public boolean initialized = false;
    public boolean launched = false;
    public boolean androidAutoActive = false;
    public PrefsStore prefs = new PrefsStore();
    /**
     * Bound to the main looper; audioEventReceived uses it to move events from other threads onto
     * the main thread.
     */
    public Handler handler;
    public AnalyticsManager analytics;
    /** The house adverts: their ad units, the advert due, and its audio. */
    public AimAdvertManager aimAdverts;
    /** The live item that playStation last set. */
    public ItemMetadata currentItem;

    public StreamingServiceBinder streamingBinder;
    public OnDemandServiceBinder onDemandBinder;
    /**
     * Guards startServices against binding twice; only shutdownServices clears it.
     */
    public boolean servicesBound = false;

    public OnDemandItem onDemandItem;
    public List<OnDemandItem> onDemandPlaylist = new ArrayList<>();
    public int playlistIndex = 0;
    /** The last state of the live stream, and of the on-demand player. */
    public PlayerState lastPlayerState = PlayerState.IDLE;
    public PlayerState playerState = PlayerState.IDLE;

    public String streamName;
    public String streamDescription;
    public String streamUrl;
    /**
     * Set by playStation and cleared by connectStream once a binder exists; a binder that connects
     * later replays connectStream.
     */
    public boolean streamPending = false;
    /**
     * Set when startPlayback runs without a binder while a URL is known; in the meantime
     * isStreamActive reports true.
     */
    public boolean playPending = false;

    /**
     * Guarded by its own monitor; audioEventReceived copies it under the lock so listeners can
     * unregister while being called.
     */
    public final ArrayList<AudioEventListener> audioEventListeners = new ArrayList<>();
    public final ArrayList<FrameworkInitListener> initListeners = new ArrayList<>();
    public final ArrayList<Activity> activities = new ArrayList<>();

    public final ServiceConnection streamingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            streamingBinder = (StreamingServiceBinder) service;
            if (streamingBinder != null) {
                // The listener is set before the pending steps so their events reach this object.
                // connectStream runs before startPlayback, so the stream is connected before play
                // is requested.
                streamingBinder.setListener(MainApplication.this);
                if (streamPending) {
                    connectStream();
                }
                if (playPending) {
                    startPlayback();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            streamingBinder = null;
        }
    };

    public final ServiceConnection onDemandConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            onDemandBinder = (OnDemandServiceBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            onDemandBinder = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        // The settings store is opened before the advert manager that is given it.
        prefs.open(this, "settings");
        aimAdverts = new AimAdvertManager(this, prefs);
        // The helper and its writable database are created only if none exists yet.
        if (OnDemandDbHelper.instance == null) {
            OnDemandDbHelper.instance = new OnDemandDbHelper(this);
            OnDemandDbHelper.instance.database = OnDemandDbHelper.instance.getWritableDatabase();
        }
        // Cast starts with a null receiver id.
        AimChromecast.getInstance().initialize(this, null);
        // Architecture components' task executor is delegated to MainThreadApp.
        ArchTaskExecutor.getInstance().setDelegate(MainThreadApp.getInstance());
        // Glide loads http images through HttpStreamLoader on Feed's shared client, in place of
        // its default URL loader.
        Glide.get(this).getRegistry().replace(GlideUrl.class, InputStream.class, new HttpStreamLoader(Feed.client));
    }


    /** Starts the framework; init listeners hear when it is up. Subclasses load their feeds here. */
    public void initialise(int flags, String arg) {
        // This base version marks the framework ready at once and ignores flags and arg.
        initialized = true;
        notifyInitListeners(InitStatus.STATUS_INITIALISED);
    }

    public void addInitListener(FrameworkInitListener listener) {
        // A listener already registered is not added again. Once initialised, though, each add
        // still calls it at once with STATUS_INITIALISED.
        if (!initListeners.contains(listener)) {
            initListeners.add(listener);
        }
        if (initialized) {
            listener.onFrameworkInitialised(InitStatus.STATUS_INITIALISED);
        }
    }

    public void notifyInitListeners(InitStatus status) {
        // Iterates a copy so a listener can add or remove listeners from inside its callback.
        for (FrameworkInitListener listener : new ArrayList<>(initListeners)) {
            listener.onFrameworkInitialised(status);
        }
    }

    public void startServices() {
        // Binding happens at most once until shutdownServices clears the flag; BIND_AUTO_CREATE
        // creates each service if needed.
        if (servicesBound) {
            return;
        }
        servicesBound = true;
        bindService(new Intent(this, StreamingService.class), streamingConnection, Context.BIND_AUTO_CREATE);
        bindService(new Intent(this, OnDemandService.class), onDemandConnection, Context.BIND_AUTO_CREATE);
    }

    public void shutdownServices() {
        AppLog.d("shutdownServices()");
        // Playback is stopped while the binders are still set, before they are dropped.
        stopPlayback();
        if (servicesBound) {
            servicesBound = false;
            // Unbinds only when bound, since unbinding a connection that is not registered throws.
            unbindService(streamingConnection);
            unbindService(onDemandConnection);
        }
        // Cleared here because onServiceDisconnected does not run on an explicit unbind.
        streamingBinder = null;
        onDemandBinder = null;
    }

    public void registerActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void unregisterActivity(Activity activity) {
        activities.remove(activity);
    }


    public void addAudioEventListener(AudioEventListener listener) {
        synchronized (audioEventListeners) {
            if (!audioEventListeners.contains(listener)) {
                audioEventListeners.add(listener);
            }
        }
    }

    public void removeAudioEventListener(AudioEventListener listener) {
        synchronized (audioEventListeners) {
            audioEventListeners.remove(listener);
        }
    }

    /** Player events from the engines, passed to the registered listeners on the main thread. */
    @Override
    public void audioEventReceived(final AudioEvent audioEvent) {
        // A call from another thread posts the same event to the main looper and returns, so the
        // code below always runs on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    audioEventReceived(audioEvent);
                }
            });
            return;
        }
        // Only the four playback states update stored state: on-demand events set playerState,
        // live ones lastPlayerState. Other states pass to listeners without changing either.
        switch (audioEvent.state) {
            case BUFFERING:
            case PLAYING:
            case PAUSED:
            case STOPPED:
                if (audioEvent.type == AudioEvent.AudioType.ON_DEMAND) {
                    playerState = audioEvent.state;
                } else {
                    lastPlayerState = audioEvent.state;
                }
                break;
            default:
                break;
        }
        ArrayList<AudioEventListener> listeners;
        // The list is copied under its lock and the listeners are called outside it, so a listener
        // that removes itself cannot break the loop.
        synchronized (audioEventListeners) {
            listeners = new ArrayList<>(audioEventListeners);
        }
        for (AudioEventListener listener : listeners) {
            listener.audioEventReceived(audioEvent);
        }
    }

    @Override
    public void onPlayerStateChanged(PlayerState state) {
        AppLog.d("onPlayerStateChanged(" + state + ")");
    }

    @Override
    public void onErrorSet(String error) {
        AppLog.d("onErrorSet(" + error + ")");
    }

    /** A state reported by the Cast player. */
    public void updatePlayerState(PlayerState state) {
        playerState = state;
    }


    /** Connects the live engine to the station; startPlayback then plays it. */
    public void playStation(String name, String description, String hqUrl, String lqUrl, boolean hq) {
        streamName = name;
        streamDescription = description;
        // Takes the high-quality URL when hq is true or no low-quality URL exists; for example, hq
        // false with lqUrl null still uses hqUrl.
        streamUrl = hq || lqUrl == null ? hqUrl : lqUrl;
        // Clearing onDemandItem makes resumePlayback restart the live stream rather than
        // on-demand.
        onDemandItem = null;
        currentItem = new ItemMetadata(name, description, hqUrl, lqUrl, null, null, null);
        // Marked pending before the attempt, so that without a binder the connection callback
        // connects it later.
        streamPending = true;
        connectStream();
    }

    private void connectStream() {
        // Without a binder, streamPending stays set and nothing else happens.
        if (streamingBinder == null) {
            return;
        }
        streamPending = false;
        streamingBinder.setNowPlaying(streamName, streamDescription, null, null, false);
        streamingBinder.connect(streamUrl);
    }

    public void startPlayback() {
        // With no binder, only remembers the request when a URL is known. With a binder, plays
        // only if not already playing and a URL exists, so repeated calls do not restart the
        // stream.
        if (streamingBinder == null) {
            playPending = streamUrl != null;
        } else if (!streamingBinder.isPlaying() && streamUrl != null) {
            playPending = false;
            streamingBinder.play();
        }
    }

    public boolean isStreamActive() {
        // A play still waiting for the binder counts as active.
        return playPending || (streamingBinder != null && streamingBinder.isPlaying());
    }

    public void stopStreamPlayback() {
        // The pending flags are cleared so a late connection does not restart a stopped stream.
        streamPending = false;
        playPending = false;
        if (streamingBinder != null) {
            streamingBinder.stop();
        }
    }

    public void restoreVolume() {
        if (streamingBinder != null) {
            streamingBinder.restoreVolume();
        }
    }


    public void setOnDemandPlaylist(List<OnDemandItem> playlist, int index) {
        // The list is kept as given, and an out-of-range index is stored too. onDemandItem is then
        // null, and playOnDemand does nothing.
        onDemandPlaylist = playlist;
        playlistIndex = index;
        onDemandItem = index >= 0 && index < playlist.size() ? playlist.get(index) : null;
    }

    /** Plays the current playlist item from the position given in ms. */
    public void playOnDemand(int startMs) {
        // Does nothing until the binder is connected, or when the index is outside the list.
        if (onDemandBinder == null || playlistIndex < 0 || playlistIndex >= onDemandPlaylist.size()) {
            return;
        }
        onDemandItem = onDemandPlaylist.get(playlistIndex);
        // The binder receives the whole list and the index, and the seek position is set before
        // startPlayback is called.
        onDemandBinder.playlist = onDemandPlaylist;
        onDemandBinder.playlistIndex = playlistIndex;
        onDemandBinder.pendingSeekPosition = startMs;
        onDemandBinder.startPlayback();
    }

    public void pauseResumeOnDemand() {
        if (onDemandBinder != null) {
            onDemandBinder.togglePause();
        }
    }

    public void resumeOnDemand() {
        // Toggles only when paused, so it never pauses a playing item; isOnDemandPaused also rules
        // out a null binder.
        if (isOnDemandPaused()) {
            onDemandBinder.togglePause();
        }
    }

    public void stopOnDemandPlayback() {
        if (onDemandBinder != null) {
            onDemandBinder.stopPlayback();
        }
    }

    public void seekOnDemand(int positionMs) {
        if (onDemandBinder != null) {
            onDemandBinder.seekTo(positionMs);
        }
    }

    public boolean isOnDemandActive() {
        // Ready, playing or paused all count as active. isOnDemandStopped is its exact negation,
        // so a missing binder counts as stopped.
        return onDemandBinder != null && (onDemandBinder.isPlaybackReady() || onDemandBinder.isPlaying || onDemandBinder.paused);
    }

    public boolean isOnDemandPlaying() {
        return onDemandBinder != null && onDemandBinder.isPlaying;
    }

    public boolean isOnDemandPaused() {
        return onDemandBinder != null && onDemandBinder.paused;
    }

    public boolean isOnDemandStopped() {
        return !isOnDemandActive();
    }

    public int getPlaybackPosition() {
        return onDemandBinder != null ? onDemandBinder.getPosition() : 0;
    }

    public long getOnDemandDuration() {
        return onDemandBinder != null ? onDemandBinder.getDuration() : 0;
    }

    /** The saved position of an item (by id, or hq URL for items without one); null if none. */
    public OnDemandInfo getOnDemandInfo(String id) {
        return OnDemandDbHelper.instance != null ? OnDemandDbHelper.instance.getOnDemandInfo(id) : null;
    }


    public boolean isPlaying() {
        // A paused on-demand item does not count even if isPlaying is still set, while a pending
        // live play does.
        return isStreamActive() || (isOnDemandPlaying() && !isOnDemandPaused());
    }

    public void stopPlayback() {
        stopStreamPlayback();
        stopOnDemandPlayback();
    }

    public void resumePlayback() {
        // playStation clears onDemandItem, so a non-null item means on-demand was chosen last and
        // is resumed; otherwise the live stream starts.
        if (onDemandItem != null) {
            resumeOnDemand();
        } else {
            startPlayback();
        }
    }
}
