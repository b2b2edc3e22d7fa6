/*
 * Connects a car media browser to the application's live stream and on-demand players. Transport
 * commands arrive through MediaSessionCallback, change the shared playbackState and queueIndex,
 * and drive MainApplication. Each change is pushed to the session held by MediaSessionHolder
 * through updatePlaybackState and updateMediaSessionMetadata. On connection, onGetRoot picks a
 * cold or warm start. A cold start initialises the framework, and a warm first start reaches
 * appInitialised, which replays any browse request that onLoadChildren detached while the
 * framework was not ready. Subclasses supply directory contents, titles, art, track skipping and
 * play-by-id.
 */
package com.renvolia.framework.androidauto;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.MediaBrowserServiceCompat;
import app.util.AppLog;

import com.renvolia.framework.chromecast.AimChromecastService;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.OnDemandServiceBinder;
import com.renvolia.framework.player.StreamingApplication;
import com.renvolia.framework.player.StreamingServiceBinder;

import app.ondemand.PlaybackProgressCallback;
import app.ondemand.UrlReadyCallback;
import mediasession.MediaSessionHolder;
import metadata.MetadataFactory;
import tts.SpeakTask;
import tts.TtsManager;
import util.ValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements the player listener callbacks so that playRequestFromQueue can register the service
 * on both binders and receive state changes through onPlayerStateChanged.
 */
@TargetApi(VERSION_CODES.LOLLIPOP)
public abstract class AimAndroidAutoService<LIVE, OD> extends MediaBrowserServiceCompat implements Observer, PlaybackProgressCallback, UrlReadyCallback, MainApplication.FrameworkInitListener {

    /**
     * onGetRoot picks COLD when the framework is not ready and the app is neither launched nor
     * initialized, and WARM otherwise.
     */
    public enum StartType {
        WARM, COLD;
    }

    /**
     * Set from MainApplication.instance in onCreate and again in each onGetRoot; most methods
     * below dereference it without a null check.
     */
    public MainApplication app;

    /**
     * Called from onAppStart on a cold start when the app is already launched or initialized, and
     * from onFrameworkInitialised once initialisation reports STATUS_INITIALISED.
     */
    public abstract void onFrameworkStarted();

    /**
     * Decides WARM or COLD in onGetRoot, and whether onLoadChildren answers at once or detaches
     * the result.
     */
    public abstract boolean isFrameworkReady();

    /**
     * Installed on the shared session in each onBind; turns the car's transport controls into the
     * service's handle methods and moves the shared queueIndex and playbackState.
     */
    public final class MediaSessionCallback extends MediaSessionCompat.Callback {

        // play
        @Override
        public final void onPlay() {

            AppLog.d("Android Auto : play");

            ArrayList<MediaSessionCompat.QueueItem> playQueue = queue.items;

            // Play acts only with a non-empty queue, no live stream running, and on-demand either
            // idle or paused; a play request while audio is already running is ignored.
            if (playQueue != null && !playQueue.isEmpty() && !app.isStreamActive()
                    && (!app.isOnDemandPlaying() || app.isOnDemandPaused())) {
                handlePlayPauseRequest();
            }

        }

        // skip to queue item
        @Override
        public final void onSkipToQueueItem(long queueId) {

            AppLog.d("Android Auto : skipToItemInQueue " + queueId);

            // A paused state is reset to stopped before moving to another item; any other state is
            // left as it is.
            if (playbackState == PlaybackStateCompat.STATE_PAUSED) {
                playbackState = PlaybackStateCompat.STATE_STOPPED;
            }

            ArrayList<MediaSessionCompat.QueueItem> playQueue = queue.items;

            if (playQueue == null || playQueue.isEmpty()) {
                return;
            }

            int index = 0;
            boolean found = false;

            // Linear search by queue id: with ids 10, 20, 30 and queueId 30 the index is 2; an
            // unknown id such as 99 gives -1, which is clamped to 0 so the first item plays.
            for (MediaSessionCompat.QueueItem item : playQueue) {
                if (queueId == item.getQueueId()) {
                    found = true;
                    break;
                }
                index++;
            }

            queueIndex = found ? index : -1;

            if (queueIndex < 0) {
                queueIndex = 0;
            }

            String mediaId = playQueue.get(queueIndex).getDescription().getMediaId();
            if (mediaId != null) {
                // Media ids are split on a literal pipe into track id and parent id; "t7|albums"
                // gives track "t7", while an id with no pipe or with two separators gives another
                // length and nothing is played.
                String[] array = mediaId.split("\\|");

                if (array.length == 2) {

                    String trackId = array[0];
                    String parentId = array[1];

                    skipToTrack(trackId);
                }
            }

        }

        // play from media id
        @Override
        public final void onPlayFromMediaId(final String mediaId, final Bundle extras) {

            AppLog.d("Android Auto : playFromMediaId mediaId: " + mediaId + "  extras= " + extras);

            if (playbackState == PlaybackStateCompat.STATE_PAUSED) {
                playbackState = PlaybackStateCompat.STATE_STOPPED;
            }

            // Hands the raw media id to the subclass hook; unlike the skip methods, it is not
            // split on the pipe here.
            AimAndroidAutoService.this.onPlayFromMediaId(extras, mediaId);
        }

        // pause
        @Override
        public final void onPause() {

            AppLog.d("Android Auto : pause");

            // Routed through handlePlayPauseRequest, which sends a running source to
            // handlePauseResumeRequest.
            if (app.isStreamActive() || app.isOnDemandPlaying()) {
                handlePlayPauseRequest();
            }

        }

        // stop
        @Override
        public final void onStop() {
            handleStopRequest();
        }

        // skip to next
        @Override
        public final void onSkipToNext() {

            AppLog.d("Android Auto : skipToNext");

            // Next wraps around: with 3 items and queueIndex 2 the index becomes 3 and is reset to
            // 0. With a null queue no wrap happens, and QueueHelper.isIndexPlayable decides
            // whether the else branch stops playback.
            queueIndex++;

            ArrayList<MediaSessionCompat.QueueItem> playQueue = queue.items;

            if (playQueue != null && queueIndex >= playQueue.size()) {
                queueIndex = 0;
            }

            if (QueueHelper.isIndexPlayable(playQueue, queueIndex)) {
                playbackState = PlaybackStateCompat.STATE_STOPPED;
                if (!playQueue.isEmpty()) {
                    String mediaId = playQueue.get(queueIndex).getDescription().getMediaId();
                    if (mediaId != null) {
                        String[] array = mediaId.split("\\|");

                        if (array.length == 2) {

                            String trackId = array[0];
                            String parentId = array[1];

                            skipToTrack(trackId);
                        }
                    }
                }
            } else {
                AppLog.w("skipToNext: cannot skip to next. next Index=" + queueIndex + " queue length=" + (playQueue == null ? "null" : playQueue.size()));
                handleStopRequest();
            }

        }

        // skip to previous
        @Override
        public final void onSkipToPrevious() {

            AppLog.d("Android Auto : skipToPrevious");

            // Previous clamps instead of wrapping: from index 0 it becomes -1, then 0, so the
            // first item is played again through skipToTrack.
            queueIndex--;

            ArrayList<MediaSessionCompat.QueueItem> playQueue = queue.items;
            if (playQueue != null && queueIndex < 0) {
                queueIndex = 0;
            }

            if (QueueHelper.isIndexPlayable(playQueue, queueIndex)) {
                playbackState = PlaybackStateCompat.STATE_STOPPED;
                if (!playQueue.isEmpty()) {
                    String mediaId = playQueue.get(queueIndex).getDescription().getMediaId();
                    if (mediaId != null) {
                        String[] array = mediaId.split("\\|");

                        if (array.length == 2) {

                            String trackId = array[0];
                            String parentId = array[1];

                            skipToTrack(trackId);
                        }
                    }
                }
            } else {
                AppLog.w("skipToPrevious: cannot skip to previous. previous Index=" + queueIndex + " queue length=" + (playQueue == null ? "null" : playQueue.size()));
                handleStopRequest();
            }

        }

        // custom action
        @Override
        public final void onCustomAction(String action, Bundle extras) {
            AppLog.d("Android Auto : customAction " + action);
        }

        // play from search
        @Override
        public final void onPlayFromSearch(final String query, final Bundle extras) {
            // No search is run; every query gets the spoken "No results found for" message
            // followed by the query.
            speakNoResults(query);
        }
    }

    public void speakNoResults(final String query) {
        speak("No results found for " + query);
    }

    /**
     * This key and the next are put as true into the session extras in onCreate.
     */
    private static final String ALWAYS_RESERVE_SPACE_FOR_PREVIOUS = "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_PREVIOUS";
    private static final String ALWAYS_RESERVE_SPACE_FOR_NEXT = "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_NEXT";
    /**
     * Compared with the client package in onGetRoot and onUnbind.
     */
    private static final String ANDROID_AUTO_PACKAGE = "com.google.android.projection.gearhead";
    /**
     * Id returned as the root of the browse tree from onGetRoot.
     */
    private static final String MEDIA_ID_ROOT = "__ROOT__";
    /**
     * Logged just before each sendResult in loadDirectory.
     */
    private static final String SEND_RESULT = "SEND_RESULT";

    public WifiManager.WifiLock wifiLock;
    public AudioManager audioManager;

    /**
     * Holds a PlaybackStateCompat STATE_ value. updatePlaybackState and getAvailableActions read
     * it, so a change reaches the session only once updatePlaybackState runs.
     */
    public int playbackState;

    /**
     * Queue Index
     */
    public int queueIndex;
    /**
     * True until the first onAppStart clears it; callers pass its current value as an argument, so
     * onAppStart still sees the old value after clearing the field.
     */
    public boolean firstStart = true;

    // Current loaded data
    public QueueHelper.PlayQueue queue = new QueueHelper.PlayQueue();

    // meta-data cache, key value pair, mediaId & MediaMetadataCompat
    public HashMap<String, MediaMetadataCompat> metadataCache;

    /**
     * Replaced in each onGetRoot; onUnbind only checks that it is non-null before deciding whether
     * to stop playback.
     */
    public ConnectionHelper connectionHelper;

    // client connection details
    public String clientPackageName;
    /**
     * Stored by onGetRoot and compared in onUnbind with the system uid and this process's uid.
     */
    public int clientUid;

    /**
     * Set in onGetRoot; onDestroy stops playback and relaxes resources only while it is true.
     */
    public boolean clientConnected;
    /**
     * Together with pendingResult, holds a single deferred browse request; each onLoadChildren
     * overwrites it, so only the latest request is replayed.
     */
    public String parentId;
    public MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> pendingResult;

    /**
     * Passed unchanged to app.initialise on a cold start, together with initFlags.
     */
    public String initArg;

    public int initFlags;
    /**
     * Set when a full or transient focus loss stops playback; the next focus gain then restarts
     * on-demand or the stream.
     */
    public boolean resumeAfterFocusGain;
    /**
     * Set on a duckable focus loss; on gain, restoring the volume takes precedence over resuming.
     */
    public boolean duckedByFocusLoss;

    /**
     * Registered by requestAudioFocus in playRequestFromQueue and abandoned in onUnbind.
     */
    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        // Wall-clock time in ms of the last gain; 0 means there is no grace window for the next
        // loss.
        private long lastFocusChangeTime = 0;

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Moves to PLAYING only if a source is actually running; otherwise the state
                    // is kept.
                    if (app.isStreamActive() || app.isOnDemandPlaying()) {
                        playbackState = PlaybackStateCompat.STATE_PLAYING;
                    }

                    // Either branch is followed by clearing both flags, so a later gain does
                    // nothing extra.
                    if (duckedByFocusLoss) {

                        app.restoreVolume();

                    } else if (resumeAfterFocusGain) {
                        // Resumes the on-demand item with the pause/resume toggle when one exists;
                        // otherwise the live stream restarts.
                        if (app.onDemandItem != null) {
                            app.pauseResumeOnDemand();
                        } else {
                            app.startPlayback();
                        }
                    }

                    resumeAfterFocusGain = false;
                    duckedByFocusLoss = false;

                    lastFocusChangeTime = System.currentTimeMillis();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    long now = System.currentTimeMillis();

                    // A loss is ignored within 1000 ms of the last gain, or while buffering. Gain
                    // at t then loss at t+800 ms keeps playing; loss at t+1500 ms stops. A granted
                    // request brings no gain callback, so with the time at 0 a loss stops too.
                    if (now - lastFocusChangeTime > 1000 && playbackState != PlaybackStateCompat.STATE_BUFFERING) {

                        // Stop everything
                        app.stopStreamPlayback();

                        // pauseResumeOnDemand is also used to resume, so it is called only when
                        // on-demand is running and neither paused nor stopped.
                        if (app.isOnDemandPlaying() && !app.isOnDemandPaused() && !app.isOnDemandStopped() && app.onDemandItem != null) {
                            app.pauseResumeOnDemand();
                        }

                        playbackState = PlaybackStateCompat.STATE_STOPPED;

                        resumeAfterFocusGain = true;

                        // Clearing the time removes the grace window, so a second loss right after
                        // this one is not ignored.
                        lastFocusChangeTime = 0;

                    }

                    break;
                // Ducking sets the time to 0, so a full loss that follows stops at once.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Only the active source is ducked, with the live stream checked first.
                    if (app.isStreamActive()) {
                        if (app.streamingBinder != null) {
                            app.streamingBinder.duck();
                        }
                    } else if (app.isOnDemandPlaying()) {
                        if (app.onDemandBinder != null) {
                            app.onDemandBinder.duck();
                        }
                    }

                    playbackState = PlaybackStateCompat.STATE_STOPPED;
                    duckedByFocusLoss = true;
                    lastFocusChangeTime = 0;
                    break;
            }

            // Runs for every focus change, including codes no case handles, so the session always
            // gets the current state.
            updatePlaybackState();

        }

    };

    /**
     * Observer callback that only logs.
     */
    @Override
    public void update(Observable observable, Object o) {
        AppLog.d("Android Auto : update");
    }

    /**
     * Static, so it writes to the session that MediaSessionHolder holds for
     * MainApplication.instance. Null metadata is ignored, which leaves the session's previous
     * metadata in place; getCurrentMetadata returns null in several cases.
     */
    public static void updateMediaSessionMetadata(final MediaMetadataCompat mediaMetadata) {
        AppLog.d("Android Auto : updateMediaMetaData");

        if (mediaMetadata == null) {
            return;
        }

        final MediaSessionCompat session = MediaSessionHolder.getInstance(MainApplication.instance).session;
        if (session != null) {
            session.setMetadata(mediaMetadata);
        }

    }

    /**
     * The init listener is added after initialise is called; onFrameworkInitialised then calls
     * onFrameworkStarted on STATUS_INITIALISED.
     */
    public void initialiseFramework() {
        AppLog.d("Android Auto : initialiseFramework");

        // Initialise the framework
        app.initialise(initFlags, initArg);

        // Add an observer so we get when the framework initialises
        app.addInitListener(this);

    }

    public final void onAppStart(final StartType startType, final Boolean firstStart) {
        AppLog.d("Android Auto : onAppStart" + "(" + startType + "," + firstStart + ")");

        // Clears the field only; the firstStart parameter keeps the value the caller read, and the
        // WARM branch below tests it.
        this.firstStart = false;

        switch (startType) {

            case COLD:

                // Cold start: if the app already runs, the subclass is told at once; otherwise
                // initialisation starts and the listener reports back later.
                if (app.launched || app.initialized) {
                    onFrameworkStarted();
                } else {

                    initialiseFramework();
                }

                break;

            case WARM:

                // A warm start acts only on the first start: it stops both sources, then runs
                // appInitialised to replay pending browsing and publish the state. Later warm
                // starts do nothing.
                if (firstStart) {

                    // pause anything playing
                    app.stopStreamPlayback();

                    app.stopOnDemandPlayback();

                    playbackState = PlaybackStateCompat.STATE_STOPPED;

                    appInitialised();
                }
                break;
            default:
                break;
        }

    }

    /**
     * These four hooks supply live or on-demand title, artist and art; getCurrentMetadata falls
     * back to cached title and art when a hook returns null.
     */
    public abstract ValuePair<String, String> getStreamTitleAndArtist();
    public abstract String getStreamArtUri();
    public abstract ValuePair<String, String> getOnDemandTitleAndArtist();
    public abstract String getOnDemandArtUri();

    /**
     * Receives the part of the media id before the pipe.
     */
    public abstract void skipToTrack(String playTrackId);

    /**
     * loadDirectory reads the returned pair: the flag marks content as not ready, and the list is
     * what gets sent.
     */
    public abstract ValuePair<Boolean, List<MediaBrowserCompat.MediaItem>> loadDirectoryContent(String directoryId);

    /**
     * Called only after a directory list has been sent successfully.
     */
    public void notifyDirectoryLoaded(final String parentId) {

        if (app != null && app.analytics != null) {
        }

    }

    /**
     * A true first value means the content is not ready: the request is kept for replay by
     * executePendingOperations. False sends the second value, and a null result sends an empty
     * list. A result that throws IllegalStateException is logged and dropped.
     */
    public final void loadDirectory(final String parentId, final MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        AppLog.d("Android Auto : loadDirectory(" + parentId + ")");

        final ValuePair<Boolean, List<MediaBrowserCompat.MediaItem>> loadResult = loadDirectoryContent(parentId);

        if (loadResult != null) {
            if (loadResult.first) {
                // Stored so that executePendingOperations can replay the request once the app is
                // initialised.
                this.parentId = parentId;
                this.pendingResult = result;

                try {
                    // Result.detach throws IllegalStateException if the result was already
                    // detached or sent; that is caught and printed here.
                    result.detach();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            } else {

                try {
                    AppLog.d(SEND_RESULT);
                    result.sendResult(loadResult.second);

                    notifyDirectoryLoaded(parentId);

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                // A null load result still answers the browser, with an empty list.
                final ArrayList<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
                AppLog.d(SEND_RESULT);
                result.sendResult(mediaItems);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Replaces the queue wholesale; appInitialised passes nulls, leaving no current item, so
     * getAvailableActions adds no skip actions.
     */
    public void preLoadQueue(String parentId, ArrayList<MediaSessionCompat.QueueItem> queueItems) {
        AppLog.d("Android Auto : preLoadQueue " + parentId);
        queue.items = queueItems;
        queue.parentId = parentId;
    }

    /**
     * Order: replay pending browsing first, mark Android Auto active, reset to stopped, clear the
     * queue, then publish metadata and playback state.
     */
    public final void appInitialised() {
        AppLog.d("Android Auto : appInitialised");

        // Notify any pending operations that the service is ready
        executePendingOperations();

        MainApplication.instance.androidAutoActive = true;

        playbackState = PlaybackStateCompat.STATE_STOPPED;

        preLoadQueue(null, null);

        updateMediaSessionMetadata(getCurrentMetadata());

        updatePlaybackState();

    }

    public final void executePendingOperations() {
        AppLog.d("Android Auto : executePendingOperations()");

        // Replays only when both parts are stored; pendingResult is cleared afterwards, so the
        // same result is not replayed twice.
        if (parentId != null && pendingResult != null) {
            AppLog.d(new StringBuilder("executePendingOperations: parentId: "), parentId);
            loadDirectory(parentId, pendingResult);
            pendingResult = null;
        }

    }

    @Override
    public IBinder onBind(Intent intent) {

        AppLog.d("Android Auto : onBind");

        // Player notifications are off while a browser is bound; onUnbind turns them back on.
        StreamingServiceBinder.showNotification = false;
        OnDemandServiceBinder.showNotification = false;
        AimChromecastService.showNotification = false;

        final MediaSessionCompat session = MediaSessionHolder.getInstance(MainApplication.instance).session;

        final MediaSessionCompat.Token sessionToken = session == null ? null : session.getSessionToken();

        // Binding fails without a shared session. A second bind on the same instance throws,
        // because the session token may be set only once.
        if (sessionToken == null) {
            throw new IllegalArgumentException("Session token may not be null");
        }
        if (getSessionToken() != null) {
            throw new IllegalStateException("The session token has already been set");
        }
        setSessionToken(sessionToken);

        // sign up to get call backs from the media session
        final MediaSessionHolder holder = MediaSessionHolder.getInstance(MainApplication.instance);
        // Routes the shared session's transport callbacks to this service; onUnbind replaces the
        // callback again.
        final MediaSessionCallback callback = new MediaSessionCallback();
        final MediaSessionCompat callbackSession = holder.session;
        if (callbackSession != null) {
            callbackSession.setCallback(callback, null);
        }

        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.d("Android Auto : onCreate");

        // Without an application instance, the rest of setup is skipped.
        app = MainApplication.instance;

        if (app == null) {
            return;
        }

        // The Wi-Fi lock is only created here; relaxResources releases it when held.
        final WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "MusicDemo_lock");
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        Bundle extras = new Bundle();
        extras.putBoolean(ALWAYS_RESERVE_SPACE_FOR_NEXT, true);
        extras.putBoolean(ALWAYS_RESERVE_SPACE_FOR_PREVIOUS, true);
        MediaSessionHolder.getInstance(app).session.setExtras(extras);

        // playbackState still holds its default 0, which is PlaybackStateCompat.STATE_NONE.
        updatePlaybackState();

        // Set up text to speech
        TtsManager ttsManager = TtsManager.getInstance();
        TtsInitListener initListener = new TtsInitListener();
        AppLog.d("Android Auto : getLocale");
        Locale locale = Locale.getDefault();
        ttsManager.initListener = initListener;
        ttsManager.locale = locale;
        // The manager is the engine's init listener; locale and initListener are set first, so
        // they are in place when the engine reports its init status, which is passed to
        // TtsInitListener.
        ttsManager.textToSpeech = new TextToSpeech(app, ttsManager);
    }

    /**
     * With an on-demand item, the new state is chosen before the toggle: running and not paused
     * gives PAUSED, any other case PLAYING. A live stream is not paused; it is stopped and its
     * resources released.
     */
    public final void handlePauseResumeRequest() {
        AppLog.d("Android Auto : handlePauseResumeRequest");
        if (app.onDemandItem != null) {
            playbackState = app.isOnDemandPlaying() && !app.isOnDemandPaused() ? PlaybackStateCompat.STATE_PAUSED : PlaybackStateCompat.STATE_PLAYING;
            app.pauseResumeOnDemand();
        } else {
            app.stopStreamPlayback();
            relaxResources();
            playbackState = PlaybackStateCompat.STATE_STOPPED;
        }
        updatePlaybackState();
    }

    /**
     * Nothing running: resume a paused on-demand item, or else start from the queue. Something
     * running: hand over to handlePauseResumeRequest.
     */
    public final void handlePlayPauseRequest() {
        AppLog.d("Android Auto : handlePlayPauseRequest");
        if (!app.isStreamActive() && !(app.isOnDemandPlaying() && !app.isOnDemandPaused())) {
            if (app.onDemandItem != null && app.isOnDemandPaused()) {
                handlePauseResumeRequest();
            } else {
                playRequestFromQueue();
            }
        } else {
            handlePauseResumeRequest();
        }

    }

    /**
     * Stops whichever source is current, then clears onDemandItem, so later actions and metadata
     * treat the session as a live stream.
     */
    public final void handleStopRequest() {
        AppLog.d("Android Auto : handleStopRequest");

        if (app.onDemandItem != null) {
            app.stopOnDemandPlayback();
        } else {
            app.stopStreamPlayback();
        }

        app.onDemandItem = null;
        playbackState = PlaybackStateCompat.STATE_STOPPED;
        relaxResources();
        updatePlaybackState();
    }

    /**
     * Receives the media id exactly as the controller sent it, unsplit.
     */
    public abstract void onPlayFromMediaId(Bundle extras, String playTrackId);

    @Override
    public final void onDestroy() {
        AppLog.d("Android Auto : onDestroy");
        super.onDestroy();
        // Playback is stopped only if a client had connected through onGetRoot.
        if (clientConnected) {

            if (app.isStreamActive()) {
                app.stopStreamPlayback();
            }

            if (app.isOnDemandPlaying()) {
                app.stopOnDemandPlayback();
            }

            // Release everything
            relaxResources();
        }
        clientConnected = false;
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        AppLog.d("Android Auto : onTaskRemoved");
        if (app != null) {
            // Marks the app as not launched; onGetRoot reads this when choosing between WARM and
            // COLD.
            app.launched = false;
        }
        super.onTaskRemoved(rootIntent);

    }

    @Override
    public boolean onUnbind(final Intent intent) {

        AppLog.d("Android Auto : unBind");

        if (connectionHelper != null) {
            String callingPackage = clientPackageName;
            int callingUid = clientUid;
            // Playback is stopped only for the system, this process, this package or the Android
            // Auto package; other clients still get the unbind cleanup below.
            boolean valid = Process.SYSTEM_UID == callingUid ||
                    Process.myUid() == callingUid ||
                    getApplicationContext().getPackageName().equals(
                            callingPackage) ||
                    callingPackage.equals(ANDROID_AUTO_PACKAGE);
            if (valid) {
                handleStopRequest();
            }
        }

        StreamingServiceBinder.showNotification = true;
        OnDemandServiceBinder.showNotification = true;
        AimChromecastService.showNotification = true;

        final MediaSessionHolder holder = MediaSessionHolder.getInstance(MainApplication.instance);
        final MediaSessionHolder callbackHolder = MediaSessionHolder.getInstance(MainApplication.instance);
        final MediaSessionCompat session = holder.session;
        if (session != null) {
            // Replaces this service's MediaSessionCallback, so the unbound service no longer
            // receives transport commands.
            session.setCallback(callbackHolder, null);
        }

        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }

        MainApplication.instance.androidAutoActive = false;

        return super.onUnbind(intent);
    }

    /**
     * Releases the Wi-Fi lock if held, drops this service as on-demand listener and points the
     * streaming listener back at the app, undoing what playRequestFromQueue registered.
     */
    public final void relaxResources() {

        AppLog.d("Android Auto : relax resources");

        if (wifiLock.isHeld()) {
            wifiLock.release();
        }

        if (app.onDemandBinder != null) {
            app.onDemandBinder.listener = null;
        }

        if (app.streamingBinder != null) {
            app.streamingBinder.setListener(app);
        }

    }

    public final void speak(final String speech) {
        AppLog.d("Android Auto : speak " + speech);

        if (speech == null) {
            return;
        }

        // The active source is ducked before speaking; the speech itself runs later as a SpeakTask
        // posted to the main looper with the default locale.
        if (app.isStreamActive()) {
            if (app.streamingBinder != null) {
                app.streamingBinder.duck();
            }
        } else if (app.isOnDemandPlaying()) {
            if (app.onDemandBinder != null) {
                app.onDemandBinder.duck();
            }
        }

        TtsManager.getInstance();
        TtsManager.CompletionListener completionListener = new TtsManager.CompletionListener() {
        };
        AppLog.d("Android Auto : getLocale");
        Locale locale = Locale.getDefault();
        new Handler(Looper.getMainLooper()).post(new SpeakTask(speech, completionListener, locale));
    }

    public final void playRequestFromQueue() {

        AppLog.d("Android Auto : playRequestFromQueue");

        // A live stream that is already running with no on-demand item is left playing and nothing
        // else changes.
        if (app.onDemandItem == null) {
            if (app.isStreamActive()) {
                // Nothing to do, continue playing.
                return;
            }
        }

        // Both sources are stopped before audio focus is requested and playback restarts.
        app.stopStreamPlayback();

        app.stopOnDemandPlayback();

        // Audio focus
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // resume play
        if (app.onDemandItem != null) {
            // A stopped on-demand item starts from getSeekPosition; any other on-demand state goes
            // through the toggle; with no item the live stream starts.
            if (app.isOnDemandStopped()) {
                app.playOnDemand(getSeekPosition(app.onDemandItem));
            } else {
                app.pauseResumeOnDemand();
            }
        } else if (!app.isStreamActive()) {
            app.startPlayback();
        }

        // Reported as buffering until the player calls onPlayerStateChanged with its real state.
        playbackState = PlaybackStateCompat.STATE_BUFFERING;

        // Make sure the status listeners are set up
        if (app.onDemandBinder != null) {
            // Registers this service on both binders so player state flows into
            // onPlayerStateChanged; relaxResources undoes this.
            app.onDemandBinder.listener = this;
        }

        if (app.streamingBinder != null) {
            app.streamingBinder.setListener(this);
        }

        updateMediaSessionMetadata(getCurrentMetadata());

        updatePlaybackState();
    }

    // Position to start an on demand item from
    public int getSeekPosition(OnDemandItem onDemandItem) {
        // Always 0 here, so a stopped on-demand item restarts from its beginning unless a subclass
        // overrides this.
        return 0;
    }

    public final void updatePlaybackState() {
        AppLog.d("Android Auto : updatePlaybackState, setting session playback state to " + playbackState);

        // A position is known only for on-demand; a live stream reports PLAYBACK_POSITION_UNKNOWN.
        long position = app.onDemandItem != null ? app.getPlaybackPosition() : PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;

        ArrayList<PlaybackStateCompat.CustomAction> actions = new ArrayList<>();

        int state = playbackState;

        float playbackSpeed = 1;

        long queueId = MediaSessionCompat.QueueItem.UNKNOWN_ID;
        // The active queue id is published only when queueIndex points at a playable item;
        // otherwise it stays UNKNOWN_ID.
        if (QueueHelper.isIndexPlayable(queue.items, queueIndex)) {
            queueId = queue.items.get(queueIndex).getQueueId();
        }

        // Speed 1 and the elapsedRealtime timestamp let controllers extrapolate the position
        // between updates.
        long elapsedRealTime = SystemClock.elapsedRealtime();

        long actionsInt = getAvailableActions();

        // Refresh the custom state
        refreshCustomState();

        final MediaSessionHolder holder = MediaSessionHolder.getInstance(MainApplication.instance);

        // The buffered position is a fixed 6000 ms, whatever the player has actually buffered.
        holder.setPlaybackState(new PlaybackStateCompat.Builder().setState(state, position, playbackSpeed, elapsedRealTime).setBufferedPosition(6000)
                .setActions(actionsInt).setActiveQueueItemId(queueId).build());

    }

    public abstract void refreshCustomState();

    /**
     * Builds the action mask from playbackState, source type and queue position. A live stream
     * playing at index 1 of 3 gives STOP, FAST_FORWARD, REWIND, PLAY_FROM_MEDIA_ID,
     * PLAY_FROM_SEARCH, SKIP_TO_PREVIOUS and SKIP_TO_NEXT. Paused on-demand at index 2 of 3 gives
     * PLAY, the two play-from actions and SKIP_TO_PREVIOUS only.
     */
    private long getAvailableActions() {
        AppLog.d("Android Auto : getAvailableActions");

        // Base the actions on what is available at the moment

        long actions;

        if (app.onDemandItem == null) {

            actions = playbackState == PlaybackStateCompat.STATE_PLAYING || playbackState == PlaybackStateCompat.STATE_BUFFERING ? PlaybackStateCompat.ACTION_STOP
                    : PlaybackStateCompat.ACTION_PLAY; // toggle

            actions |= PlaybackStateCompat.ACTION_FAST_FORWARD | PlaybackStateCompat.ACTION_REWIND;

        } else {

            actions = playbackState == PlaybackStateCompat.STATE_PLAYING || playbackState == PlaybackStateCompat.STATE_BUFFERING ? PlaybackStateCompat.ACTION_PAUSE
                    : PlaybackStateCompat.ACTION_PLAY; // toggle
        }

        actions |= PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;

        ArrayList<MediaSessionCompat.QueueItem> playQueue = queue.items;

        if (playQueue != null && !playQueue.isEmpty()) {

            if (queueIndex > 0) {
                actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
            }

            if (queueIndex < (playQueue.size() - 1)) {
                actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
            }

        }

        return actions;
    }

    @Override
    public final void onPlayerStateChanged(StreamingApplication.PlayerState state) {
        AppLog.d("Android Auto : setState " + state);

        // Maps player states one to one; ERROR and any other value give STOPPED for a live stream
        // and PAUSED for an on-demand item. Metadata and state are then republished.
        switch (state) {
            case STOPPED:
                playbackState = PlaybackStateCompat.STATE_STOPPED;
                break;

            case PLAYING:
                playbackState = PlaybackStateCompat.STATE_PLAYING;
                break;

            case BUFFERING:
                playbackState = PlaybackStateCompat.STATE_BUFFERING;
                break;

            case PAUSED:
                playbackState = PlaybackStateCompat.STATE_PAUSED;
                break;

            case ERROR:
            default:
                if (app.onDemandItem == null) {
                    playbackState = PlaybackStateCompat.STATE_STOPPED;
                } else {
                    playbackState = PlaybackStateCompat.STATE_PAUSED;
                }
                break;
        }
        updateMediaSessionMetadata(getCurrentMetadata());
        updatePlaybackState();

    }

    /**
     * This callback and the four below only log; error, position, buffer and progress are not fed
     * into the session state.
     */
    @Override
    public final void onErrorSet(String error) {
        AppLog.d("Android Auto : setError " + error);
    }

    @Override
    public final void onPositionChanged(int position) {
        AppLog.d("Android Auto : setPlaylistId " + position);
    }

    @Override
    public final void onBufferChanged(int percent) {
        AppLog.d("Android Auto : setBufferPercent " + percent);
    }

    @Override
    public final void onProgressChanged(int percent) {
        AppLog.d("Android Auto : setProgressPercent " + percent);
    }

    @Override
    public final void onUrlReady(String url) {
        AppLog.d("Android Auto : setMetaData " + url);
    }

    public final MediaMetadataCompat getMetadataForMediaId(final String mediaId) {
        AppLog.d("Android Auto : getCurrentContentMetaData " + mediaId);
        // Returns null for a null id or when no cache map has been set.
        if (mediaId == null) {
            return null;
        }
        return metadataCache == null ? null : metadataCache.get(mediaId);
    }

    public final MediaMetadataCompat getCurrentMetadata() {
        AppLog.d("Android Auto : getCurrentMetadata");

        ArrayList<MediaSessionCompat.QueueItem> playQueue = queue.items;
        String artist = null;

        // With no playable current item, the state is still republished and null is returned, so
        // callers leave the old metadata.
        if (!QueueHelper.isIndexPlayable(playQueue, queueIndex)) {
            AppLog.w("Can't retrieve current metadata.");
            updatePlaybackState();
            return null;
        }

        String mediaId = playQueue.get(queueIndex).getDescription().getMediaId();
        if (mediaId == null) {
            return null;
        }

        MediaMetadataCompat metadata = getMetadataForMediaId(mediaId);
        if (metadata == null) {
            return null;
        }

        String trackId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
        // Cached metadata must carry the same media id as the queue item; a mismatch throws
        // instead of publishing wrong metadata.
        if (!mediaId.equals(trackId)) {
            throw new IllegalStateException("track ID (" + trackId + ") should match mediaId (" + mediaId + ")");
        }

        // Duration stays -1 for a live stream; an on-demand item reports the player's duration.
        long duration = -1L;
        String title;
        String artUri;

        if (app.onDemandItem == null) {
            ValuePair<String, String> titleAndArtist = getStreamTitleAndArtist();
            if (titleAndArtist != null) {
                title = titleAndArtist.first;
                artist = titleAndArtist.second;
            } else {
                title = null;
            }
            artUri = getStreamArtUri();
        } else {
            ValuePair<String, String> titleAndArtist = getOnDemandTitleAndArtist();
            if (titleAndArtist != null) {
                title = titleAndArtist.first;
                artist = titleAndArtist.second;
            } else {
                title = null;
            }
            AppLog.d("Android Auto : getODDuration");
            if (app.onDemandItem != null) {
                duration = app.getOnDemandDuration();
            }
            artUri = getOnDemandArtUri();
        }

        // Title and art fall back to cached values when the hooks give null; the artist has no
        // fallback and may be null.
        return MetadataFactory.create(trackId, artist,
                artUri == null ? metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI) : artUri,
                title == null ? metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE) : title, duration);
    }

    // on get root
    @Override
    public final MediaBrowserServiceCompat.BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {

        AppLog.d("Android Auto : onGetRoot(clientPackageName: " + clientPackageName + " ,clientUid: " + clientUid + ", Bundle rootHints)");

        // Client details are recorded for the checks in onUnbind, and app is refreshed before the
        // start decision below.
        this.clientPackageName = clientPackageName;
        this.clientUid = clientUid;
        this.connectionHelper = new ConnectionHelper();

        app = MainApplication.instance;

        // If application was not started, onAppStart for "COLD" starts carLinkHelper, otherwise starts function with
        // "WARM" param
        if (isFrameworkReady() || app.launched || app.initialized) {
            onAppStart(StartType.WARM, firstStart);
        } else {
            onAppStart(StartType.COLD, firstStart);
            firstStart = false;
        }

        if (ANDROID_AUTO_PACKAGE.equals(clientPackageName)) { // android auto
            clientConnected = true;
        } else { // some other client
            clientConnected = true;
        }

        // The root carries no extras.
        return new MediaBrowserServiceCompat.BrowserRoot(MEDIA_ID_ROOT, null);

    }

    // on load children
    @Override
    public final void onLoadChildren(String parentId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        AppLog.d("Android Auto : onLoadChildren(" + parentId + ")");

        // Always stored first; when not ready, the result is detached and waits until
        // appInitialised runs executePendingOperations.
        this.parentId = parentId;
        this.pendingResult = result;

        if (isFrameworkReady()) {
            loadDirectory(parentId, result);
        } else {
            result.detach();
        }

    }

    @Override
    public final void onFrameworkInitialised(MainApplication.InitStatus initStatus) {

        AppLog.d("Android Auto : onFrameworkInitialised " + initStatus);

        // Only STATUS_INITIALISED triggers onFrameworkStarted; every other status is ignored.
        switch (initStatus) {

            case STATUS_INITIALISED: // Initialisation has finished
                AppLog.d("FRAMEWORK_INITIALISED");

                onFrameworkStarted();

                break;
            default:
                break;
        }

    }

}
