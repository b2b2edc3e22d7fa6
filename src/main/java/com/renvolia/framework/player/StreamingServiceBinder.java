/*
 * Carries the shared live-stream logic; the subclass supplies the player through connect, play,
 * release and the other abstract methods. A main-thread Handler runs three tasks: delivering
 * queued metadata, a 30 s buffering timeout that triggers reconnect, and the delayed reconnect
 * itself. reconnect counts attempts and, after MAX_RETRIES, gives up with an ERROR report. stop
 * cancels any pending reconnect and timeout. refreshState redraws the notification only when
 * stateChanged is set.
 */
package com.renvolia.framework.player;

import app.util.AppLog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bauermedia.downtownradio.R;
import com.renvolia.framework.player.AudioEvent.AudioType;
import com.renvolia.framework.player.StreamingApplication.PlayerState;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.ondemand.AudioEventListener;
import app.playout.TimedEntry;
import mediasession.MediaSessionHolder;
import notification.PlayerNotification;
import notification.StreamPlayerNotification;
import okhttp3.OkHttpClient;

/**
 * Base of the live-stream binder that StreamingService hands out: notification, metadata delivery,
 * buffering timeout, reconnects and the state reports sent to the application as AudioEvents.
 */
public abstract class StreamingServiceBinder extends Binder {
    /**
     * With these values the waits grow linearly, 2000, 4000 and then 6000 ms, and the fourth call
     * to reconnect gives up.
     */
    public static final int MAX_RETRIES = 3;
    public static final long RETRY_DELAY_MS = 2000L;
    public static final long BUFFERING_TIMEOUT_MS = 30000L;

    public static boolean showNotification = true;

    public PlayerNotification playerNotification;
    public StreamingService service;
    public Bitmap artwork;
    public AudioEventListener application;
    public Context appContext;
    public Thread workerThread;
    public String url;
    public OkHttpClient httpClientFactory;
    public int notificationIcon = R.drawable.player_notification_icon;
    public String notificationTitle;
    public String notificationText;
    public PlayerCallback playerCallback;
    public PlayerState playerState = PlayerState.IDLE;
    public boolean suspended = false;
    public boolean stateChanged = false;
    public boolean reconnecting = false;
    public boolean isOnDemand = false;
    public long bufferingStartTime = 0L;
    /**
     * Counts reconnect attempts. Only reaching the limit resets it; stop does not.
     */
    public int retryCount = 0;

    /**
     * A concurrent queue lets entries be added from any thread while the main thread drains it.
     */
    public final Queue<TimedEntry> metadataQueue = new ConcurrentLinkedQueue<>();
    /**
     * A main-looper handler for the metadata, timeout and reconnect tasks, so all three run on the
     * main thread.
     */
    public final Handler metadataHandler = new Handler(Looper.getMainLooper());

    /**
     * Sends every queued metadata entry as a METADATA event, oldest first.
     */
    public final Runnable metadataRunnable = new Runnable() {
        @Override
        public void run() {
            TimedEntry entry;
            // The loop drains until the queue is empty, so a single run sends every entry queued
            // before it.
            while ((entry = metadataQueue.poll()) != null) {
                final Bundle data = new Bundle();
                data.putString("metadata", entry.value);
                notifyState(PlayerState.METADATA, data);
            }
        }
    };

    public final Runnable bufferingTimeout = new Runnable() {
        @Override
        public void run() {
            // Logs the time elapsed since bufferingStartTime, then retries the connection.
            AppLog.w("Buffering timeout after " + (System.currentTimeMillis() - bufferingStartTime) + " ms");
            reconnect();
        }
    };

    public final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            // Checked again when the task runs, so a reconnect cancelled by stop, or one with no
            // URL, does nothing.
            if (reconnecting && url != null) {
                connect(url);
            }
        }
    };

    public abstract void release();

    public abstract AudioType getAudioType();

    public abstract long getDuration();

    public abstract boolean isPlaying();

    public abstract void updatePlayer();

    public abstract void connect(String url);

    public abstract void play();

    public abstract void skip();

    public void setListener(final PlayerCallback listener) {
        playerCallback = listener;
    }

    public void lowerVolume() {
        // The base versions only log. Ducking here lowers the volume rather than pausing.
        AppLog.d("Lower volume");
    }

    public void restoreVolume() {
        AppLog.d("Restore volume");
    }

    public void duck() {
        lowerVolume();
    }

    public void setNowPlaying(final String stationTitle, final String splashTitle, final String trackTitle, final String albumTitle, final boolean bookmarked) {
        notificationTitle = stationTitle;
        // Falls back to the splash title when no track title is known.
        notificationText = trackTitle != null ? trackTitle : splashTitle;
        // Marks a change so that the refreshState call below redraws the notification.
        stateChanged = true;
        refreshState();
    }

    /**
     * Drops a pending reconnect; the subclass stops the player itself.
     */
    public void stop() {
        // Leaves retryCount as it is, so a later reconnect continues the count.
        metadataHandler.removeCallbacks(reconnectTask);
        reconnecting = false;
        cancelBufferingTimeout();
    }

    /**
     * Sends the state to the application as an AudioEvent. Every state except the data-only ones
     * (PROGRESS, METADATA, LOAD_COMPLETED) also becomes playerState.
     */
    public void notifyState(final PlayerState state, final Bundle data) {
        // Example: METADATA is forwarded but playerState stays PLAYING, while ERROR is both
        // forwarded and stored as playerState.
        if (state != PlayerState.PROGRESS && state != PlayerState.METADATA && state != PlayerState.LOAD_COMPLETED) {
            playerState = state;
        }
        if (application != null) {
            application.audioEventReceived(new AudioEvent(this, state, getAudioType(), data));
        }
    }

    public void startBufferingTimeout() {
        // Removing the callback first restarts the 30 s countdown instead of queuing a second
        // timeout.
        metadataHandler.removeCallbacks(bufferingTimeout);
        metadataHandler.postDelayed(bufferingTimeout, BUFFERING_TIMEOUT_MS);
    }

    public void cancelBufferingTimeout() {
        metadataHandler.removeCallbacks(bufferingTimeout);
    }

    public void setActive(final boolean active) {
        // Without a context, the static holder instance is used if one exists. With neither,
        // nothing happens.
        final MediaSessionHolder holder = appContext != null ? MediaSessionHolder.getInstance(appContext) : MediaSessionHolder.instance;
        if (holder != null) {
            holder.session.setActive(active);
        }
    }

    /**
     * Shows the current state in the notification once per change of state.
     */
    public void refreshState() {
        if (!stateChanged) {
            return;
        }
        // The flag is cleared before the other checks, so a change consumed while notifications
        // are off is not redrawn later.
        stateChanged = false;
        final PlayerNotification current = playerNotification;
        if (current == null || !showNotification || appContext == null) {
            return;
        }
        final String status;
        switch (playerState) {
            case PLAYING:
                // #STREAM# is replaced with the title, and a null title shows as "null".
                status = appContext.getString(R.string.notification_playing).replace("#STREAM#", String.valueOf(notificationTitle));
                break;
            case BUFFERING:
                status = appContext.getString(R.string.notification_buffering);
                break;
            default:
                status = appContext.getString(R.string.notification_stopped);
                break;
        }
        ((StreamPlayerNotification) current).update(notificationIcon, artwork, status, notificationTitle, notificationText, isPlaying(), false);
    }

    /**
     * Connects again to the current URL after a growing delay. Past MAX_RETRIES the stream is
     * stopped and ERROR is reported.
     */
    public void reconnect() {
        metadataHandler.removeCallbacks(reconnectTask);
        if (retryCount >= MAX_RETRIES) {
            AppLog.w("Giving up on " + url + " after " + retryCount + " retries");
            // stop cancels the buffering timeout and any pending reconnect before the error is
            // reported.
            stop();
            // Reset so that a later connection starts with a fresh set of attempts.
            retryCount = 0;
            // The callback gets the failed URL first, then ERROR. The application then hears ERROR
            // with no data.
            if (playerCallback != null) {
                playerCallback.onErrorSet(url);
                playerCallback.onPlayerStateChanged(PlayerState.ERROR);
            }
            notifyState(PlayerState.ERROR, null);
            return;
        }
        // Incremented before the delay is computed, so the first retry waits 2000 ms rather than
        // 0.
        retryCount++;
        reconnecting = true;
        if (workerThread != null) {
            // The current worker is interrupted and dropped before the new connection is
            // scheduled.
            workerThread.interrupt();
            workerThread = null;
        }
        metadataHandler.postDelayed(reconnectTask, RETRY_DELAY_MS * retryCount);
    }

    /**
     * Delivers the metadata that arrived before the stream was ready.
     */
    public void onStreamReady() {
        // Posted rather than run directly, so delivery happens on the main thread even when this
        // is called from another thread.
        metadataHandler.post(metadataRunnable);
    }
}
