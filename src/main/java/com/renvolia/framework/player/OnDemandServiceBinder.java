/*
 * Holds the shared state and default behaviour of the on-demand player; the subclass supplies the
 * player itself through the abstract methods. resumeAudio takes the CPU and Wi-Fi locks that
 * OnDemandService created, and pauseAudio drops them. State goes out two ways: notifyPlayerState
 * sends it to the application and updateNotification sends it to the media session.
 * prepareMediaSource receives either the decorated URL or, when decoration fails, the original.
 */
package com.renvolia.framework.player;

import app.util.AppLog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.media.session.PlaybackStateCompat;

import com.bauermedia.downtownradio.R;
import com.google.android.exoplayer2.source.MediaSource;
import com.renvolia.framework.player.AudioEvent.AudioType;
import com.renvolia.framework.player.StreamingApplication.PlayerState;

import java.util.List;

import app.ondemand.AudioEventListener;
import app.ondemand.OnDemandDbHelper;
import app.ondemand.PlaybackProgressCallback;
import app.ondemand.UrlDecorationCallback;
import app.ondemand.UrlDecorator;
import mediasession.MediaSessionHolder;
import notification.PlayerNotification;
import okhttp3.OkHttpClient;

/**
 * Base of the on-demand binder that OnDemandService hands out: the playlist, notification, wake
 * locks, noisy-audio receiver and the state reports sent to the application as AudioEvents.
 * Decorated item URLs come back through UrlDecorationCallback and are prepared for playback.
 */
public abstract class OnDemandServiceBinder extends Binder implements UrlDecorationCallback {
    /**
     * This is static, so it switches notifications off for every binder instance at once.
     * showNotification checks it together with a non-null helper.
     */
    public static boolean showNotification = true;

    public OnDemandService service;
    public Context context;
    public AudioEventListener application;
    public PlaybackProgressCallback listener;
    public PlayerNotification notificationHelper;
    public int notificationId = 12345678;
    public int notificationFlags = Notification.FLAG_NO_CLEAR;
    public boolean notificationsEnabled = true;
    public Bitmap artwork;
    public PlayerState playerState = PlayerState.IDLE;
    public List<OnDemandItem> playlist;
    public int playlistIndex = 0;
    public boolean repeatEnabled = false;
    /** Plays the item again when the playlist has ended. */
    public boolean restartOnComplete = false;
    /**
     * -1 means no seek is waiting, and resetState puts it back to -1.
     */
    public int pendingSeekPosition = -1;
    public boolean paused = false;
    public boolean isPlaying = false;
    public boolean stopped = false;
    public OkHttpClient httpClientFactory;
    public String userAgent;
    public UrlDecorator urlDecorator;
    public OnDemandDbHelper dbHelper;
    public MediaSource preparedSource;
    public RemoteClient remoteClient;
    public Thread loadingThread;
    public PowerManager.WakeLock cpuWakeLock;
    public WifiManager.WifiLock wifiWakeLock;
    public final IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    /**
     * Pauses when the headphones are unplugged.
     */
    public final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The receiver only ever pauses. togglePause is called only while the player is ready
            // and not paused, so unplugging never resumes audio.
            if (isPlaybackReady() && !paused) {
                togglePause();
            }
        }
    };

    /**
     * A static entry point that simply starts playback on the given binder.
     */
    public static void play(final OnDemandServiceBinder binder) {
        binder.startPlayback();
    }

    public abstract void stopPlayback();

    public abstract void stopAndDestroy();

    public abstract int getDuration();

    public abstract int getPosition();

    public abstract String getUserAgent();

    public abstract boolean isPlaybackReady();

    public abstract void syncPlayer();

    public abstract void refreshPlayer();

    public abstract void prepareMediaSource(String mediaUrl);

    public void startPlayback() {
        // Clears the stopped mark, then takes the CPU and Wi-Fi locks.
        stopped = false;
        resumeAudio();
    }

    /**
     * The subclass pauses or resumes the player; pauseAudio and resumeAudio keep the locks in
     * step.
     */
    public void togglePause() {
        // The base version only logs, and the message follows the current paused flag.
        AppLog.d(paused ? "Resume on demand" : "Pause on demand");
    }

    public void pauseAudio() {
        // Each lock is released only while it is held, so calling this twice, or before any
        // acquire, does nothing.
        if (cpuWakeLock != null && cpuWakeLock.isHeld()) {
            cpuWakeLock.release();
        }
        if (wifiWakeLock != null && wifiWakeLock.isHeld()) {
            wifiWakeLock.release();
        }
    }

    public void resumeAudio() {
        // The locks are taken with no timeout and stay held until pauseAudio releases them.
        if (cpuWakeLock != null && !cpuWakeLock.isHeld()) {
            cpuWakeLock.acquire();
        }
        if (wifiWakeLock != null && !wifiWakeLock.isHeld()) {
            wifiWakeLock.acquire();
        }
    }

    public void resumePlayback() {
        // There are three cases. If paused, playback resumes through the toggle. If not yet ready,
        // playback starts afresh. If ready and playing, nothing happens.
        if (paused) {
            togglePause();
        } else if (!isPlaybackReady()) {
            startPlayback();
        }
    }

    /**
     * A seek before the item is ready is kept and applied when it becomes ready.
     */
    public void seekTo(final int position) {
        // Example: seekTo(30000) before the item is ready stores 30000 here. Once the item is
        // ready, this base version does nothing.
        if (!isPlaybackReady()) {
            pendingSeekPosition = position;
        }
    }

    /**
     * Spoken audio is paused rather than played on at a lower volume.
     */
    public void duck() {
        // This uses the same condition as the noisy receiver, so ducking while already paused
        // leaves playback alone.
        if (isPlaybackReady() && !paused) {
            togglePause();
        }
    }

    public void showNotification(final String title, final String description, final Bitmap artwork) {
        // Skipped when the helper is missing or the static switch is off. The status text is
        // always the connecting string, and readiness and paused are passed separately.
        if (notificationHelper != null && showNotification) {
            notificationHelper.artwork = artwork;
            notificationHelper.show(notificationId, notificationFlags, context.getString(R.string.notification_connecting),
                    title, description, isPlaybackReady(), paused);
        }
    }

    /**
     * Publishes the playback state on the media session that the notification shows.
     */
    public void updateNotification() {
        final int state;
        // PLAYING is checked first, so it wins over the paused flag. For any other state, paused
        // forces STATE_PAUSED; for example, BUFFERING with paused true is reported as paused.
        if (playerState == PlayerState.PLAYING) {
            state = PlaybackStateCompat.STATE_PLAYING;
        } else if (playerState == PlayerState.PAUSED || paused) {
            state = PlaybackStateCompat.STATE_PAUSED;
        } else if (playerState == PlayerState.BUFFERING) {
            state = PlaybackStateCompat.STATE_BUFFERING;
        } else {
            state = PlaybackStateCompat.STATE_STOPPED;
        }
        // The position comes from the subclass at normal speed, and the session offers play/pause,
        // stop and seek.
        MediaSessionHolder.getInstance(context).setPlaybackState(new PlaybackStateCompat.Builder()
                .setState(state, getPosition(), 1.0f)
                .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SEEK_TO)
                .build());
    }

    public void notifyPlayerState(final PlayerState state, final Bundle data) {
        // Events are dropped when no application listener was attached.
        if (application != null) {
            application.audioEventReceived(new AudioEvent(this, state, AudioType.ON_DEMAND, data));
        }
    }

    public void resetState() {
        // Clears any waiting seek and marks the player stopped, not idle.
        pendingSeekPosition = -1;
        playerState = PlayerState.STOPPED;
    }

    /**
     * Tells the listener which playlist item is current.
     */
    public void updateProgress() {
        if (listener != null) {
            // Passes the playlist index, not a time position.
            listener.onPositionChanged(playlistIndex);
        }
    }

    public void releasePlayer() {
        // Only drops the reference to the prepared source.
        preparedSource = null;
    }

    @Override
    public void onDecoratedUrl(final String decoratedUrl) {
        prepareMediaSource(decoratedUrl);
    }

    @Override
    public void onDecorationFailed(final String originalUrl) {
        // On failure the undecorated URL is prepared instead, so decoration never blocks playback.
        prepareMediaSource(originalUrl);
    }
}
