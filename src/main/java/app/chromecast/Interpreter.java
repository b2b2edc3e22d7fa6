/*
 * Connects the app's streaming player to a Cast receiver. It follows session lifecycle callbacks,
 * keeps one RemoteMediaClient with a status callback, and watches MediaRouter for cast-capable
 * routes, reporting these to Observers through ConnectionState values. initialize must run first:
 * it obtains the CastContext, adopts any running session, registers the route callback, and starts
 * and binds the service. Loads pass from loadMedia (after an optional pre-roll or a playlist
 * lookup on a worker thread) to loadMediaWithRequest and an optional URL decorator, then to
 * loadContentUrl. Status getters called off the main thread post the read to the main looper and
 * spin until it finishes, then return the cached last* field.
 */
package app.chromecast;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.VolumeProvider;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.Menu;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.media.VolumeProviderCompat;
import androidx.mediarouter.media.MediaRouter;

import com.bauermedia.downtownradio.R;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.gms.internal.ads.es0;
import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.chromecast.AimChromecastService;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.AudioEvent;
import com.renvolia.framework.player.OnDemandInfo;
import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.StreamingApplication;

import app.ondemand.AudioEventListener;
import app.ondemand.OnDemandDbHelper;
import app.ondemand.UrlDecorator;
import app.util.AppLog;
import mediasession.MediaSessionHolder;
import utils.RouteVolumeProvider;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Much of the state used here (sessionGuid, startedLocally, listeners, preRollUrl, the pending*
 * fields, selectedRoute, active) lives in AimChromecast and is shared with its methods.
 */
public final class Interpreter extends AimChromecast implements SessionManagerListener<Session> {
    public static final int DEFAULT_ID = 0;

    /**
     * Set true by attachSession and false by detachSession; isConnected also requires a non-null
     * castSession.
     */
    public boolean connected;
    /**
     * A non-null value is what hasSession() tests, and most playback controls return early without
     * it.
     */
    public CastSession castSession;
    public CastContext castContext;

    /**
     * A Handler with a one-shot completion flag: the caller clears finished, posts a runnable that
     * sets it, and busy-waits. Each status getter has its own instance, so one getter never resets
     * another getter's flag.
     */
    public class MainThreadWaiter extends Handler {
        // read by a spinning thread while the main thread sets it
        public volatile boolean finished = false;
        public MainThreadWaiter(Looper myLooper) {
            super(myLooper);
        }
    }

    /**
     * Last availability result from updateRouteDevices.
     */
    public boolean hasCastDevices;
    /**
     * Registered on messageNamespace in attachSession when that namespace is non-empty.
     */
    public MetadataListener metadataListener = new MetadataListener();
    public RemoteMediaClient remoteMediaClient;
    /**
     * When non-null, loadMediaWithRequest hands content ids to it instead of loading them itself.
     */
    public UrlDecorator urlDecorator = null;
    public MediaRouter mediaRouter;

    /**
     * Built in initialize from the receiver's control category, and used by updateRouteDevices to
     * test route availability.
     */
    public MediaRouteSelector mediaRouteSelector;

    /**
     * Registered on each new RemoteMediaClient and removed from the previous one in initialize and
     * attachSession; releaseSession removes it.
     */
    public RemoteMediaClient.Callback remoteCallback = new RemoteMediaClient.Callback() {
        @Override
        public final void onStatusUpdated() {
            RemoteMediaClient client = remoteMediaClient;
            if (client != null) {
                // True when the playing media's custom data carries a session_guid different from
                // ours.
                boolean foreign = isForeignSession(Interpreter.this, client.getMediaInfo());
                try {
                    // If another sender's media is playing and we did not just start it, report
                    // CHROMECAST_HIJACK and end our session. Otherwise startedLocally is
                    // overwritten with foreign: a status with our own guid, or none, clears it,
                    // while a foreign status leaves it true. For example, after onSessionStarted
                    // sets it true, a first status with our guid makes it false, and a later
                    // foreign status then takes the hijack path.
                    if (foreign && !Interpreter.this.startedLocally) {
                        AppLog.d("CHROMECAST_HIJACK");
                        Interpreter.this.notifyPlayerState(StreamingApplication.PlayerState.CHROMECAST_HIJACK, "", null);
                        Interpreter.this.endSession();
                    } else {
                        AimChromecast chromecast = Interpreter.this;
                        if (chromecast.startedLocally) {
                            chromecast.startedLocally = foreign;
                        }
                    }
                } catch (Exception exception) {
                    // Errors while notifying or ending the session are logged so the position
                    // update below still runs.
                    AppLog.logError(exception, new StringBuilder("Exception: "));
                }
            }
            // Runs for every status update; it returns at once when there is no client.
            Interpreter.this.updatePosition();
        }

        @Override
        public final void onMetadataUpdated() {
        }

        @Override
        public final void onQueueStatusUpdated() {
        }

        @Override
        public final void onPreloadStatusUpdated() {
        }

        @Override
        public final void onSendingRemoteMediaRequest() {
        }

        @Override
        public final void onAdBreakStatusUpdated() {
        }
    };

    /**
     * Added in initialize with a discovery request, and removed in releaseSession.
     */
    public MediaRouter.Callback routeCallback = new MediaRouter.Callback() {
        @Override
        public final void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            // Availability is recomputed only for routes other than the default route. Observers
            // receive DETECTED in every case.
            if (!router.getDefaultRoute().equals(route)) {
                updateRouteDevices(Interpreter.this, router);
            }
            // Marks the Observable as changed so the DETECTED notification below is delivered even
            // when updateRouteDevices did not run.
            touchObservers(Interpreter.this);
            Interpreter.this.notifyObservers(AimChromecast.ConnectionState.DETECTED);
        }

        @Override
        public final void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            // A removal always recomputes availability, so observers see NO_CAST_DEVICES_PRESENT
            // when the last cast route disappears.
            updateRouteDevices(Interpreter.this, router);
            // setChanged again, because the notification in updateRouteDevices clears the changed
            // flag before DETECTED is sent.
            markChanged(Interpreter.this);
            Interpreter.this.notifyObservers(AimChromecast.ConnectionState.DETECTED);
        }

        @Override
        public final void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            updateRouteDevices(Interpreter.this, router);
            String selectedRouteId = router.getSelectedRoute().getId();
            // Stored so that attachSession builds its remote volume provider on this route rather
            // than on the router's current selection.
            Interpreter.this.selectedRoute = router.getSelectedRoute();
        }
    };

    @Override
    public void addAudioEventListener(AudioEventListener listener) {
        // A listener is kept at most once, so each state change reaches it a single time.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    @Override
    public void setupMenu(Menu menu) {
        // Before initialize sets context there is nothing to build the Cast button with, so the
        // menu is left unchanged.
        Context appContext = context;
        if (appContext == null) {
            return;
        }
        CastButtonFactory.setUpMediaRouteButton(appContext, menu, R.id.media_route_menu_item);
    }

    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
    }

    @Override
    public boolean isAudioReady() {
        return super.isAudioReady();
    }

    @Override
    public boolean isCastReady() {
        // Ready only when a session exists and a client has been taken from it.
        return hasSession() && remoteMediaClient != null;
    }

    @Override
    public boolean isConnected() {
        // A stale connected flag never counts once the session reference has been cleared.
        if (castSession == null) {
            return false;
        }
        return connected;
    }

    @Override
    public boolean isLive() {
        return super.isLive();
    }

    @Override
    public boolean isLiveStream() {
        return super.isLiveStream();
    }

    @Override
    public boolean isPreRollPending() {
        return preRollPending;
    }

    @Override
    public boolean isStopped() {
        // True when neither playing nor idle, such as paused or buffering. It is also true when
        // there is no client, because both checks then return false.
        return !isPlaying() && !isIdle();
    }

    @Override
    public void loadOnDemand(String str, String str2, String str3) {
        super.loadOnDemand(str, str2, str3);
    }

    // Media carrying a different session guid was loaded by another sender.
    public static boolean isForeignSession(Interpreter interpreter, MediaInfo mediaInfo) {
        // Returns false for null media, missing custom data, a missing key, or a guid equal to
        // ours. Example: custom data {"session_guid":"a"} with our sessionGuid "b" gives true. A
        // malformed value is logged and treated as not foreign.
        if (mediaInfo != null) {
            JSONObject json = mediaInfo.getCustomData();
            if (json != null && json.has("session_guid")) {
                try {
                    String string = json.getString("session_guid");
                    if (string != null) {
                        if (!string.equals(interpreter.sessionGuid)) {
                            return true;
                        }
                    }
                } catch (JSONException e) {
                    StringBuilder builder = new StringBuilder("Exception: ");
                    builder.append(e.getMessage());
                    AppLog.w(builder.toString());
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Forwards each raw message on the namespace as a METADATA player state, with the text under
     * the bundle key metadata_chromecast. Any failure while dispatching is dropped.
     */
    public final class MetadataListener implements Cast.MessageReceivedCallback {
        @Override
        public void onMessageReceived(CastDevice device, String namespace, String message) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("metadata_chromecast", message);
                Interpreter.this.notifyPlayerState(StreamingApplication.PlayerState.METADATA, "", bundle);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each waiter pairs with the cached value below it: the posted runnable writes the field on
     * the main thread, and the waiting caller returns it afterwards.
     */
    public Interpreter.MainThreadWaiter durationHandler = new Interpreter.MainThreadWaiter(Looper.getMainLooper());
    public long lastDuration;
    public Interpreter.MainThreadWaiter playingHandler = new Interpreter.MainThreadWaiter(Looper.getMainLooper());
    public boolean lastIsPlaying;
    public Interpreter.MainThreadWaiter positionHandler = new Interpreter.MainThreadWaiter(Looper.getMainLooper());
    public long lastPosition;
    public Interpreter.MainThreadWaiter idleHandler = new Interpreter.MainThreadWaiter(Looper.getMainLooper());
    public boolean lastIdle;

    @Override
    public void deleteObserver(Observer observer) {
        super.deleteObserver(observer);
    }

    /**
     * Called when a session ends or fails to start or resume. remoteMediaClient is kept, but
     * hasSession() now returns false, so controls become no-ops.
     */
    public void detachSession() {
        this.castSession = null;
        this.connected = false;
        MediaSessionCompat mediaSessionCompat = MediaSessionHolder.getInstance(MainApplication.instance).session;
        if (mediaSessionCompat != null) {
            // The framework MediaSession is used directly so that playback and volume keys return
            // to local STREAM_MUSIC audio.
            MediaSession sessionImpl = (MediaSession) mediaSessionCompat.getMediaSession();
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            builder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            sessionImpl.setPlaybackToLocal(builder.build());
        }
        // STOPPED goes to audio listeners first, then DISCONNECTED goes to Observers; setChanged
        // must come before notifyObservers or nothing is delivered.
        notifyPlayerState(StreamingApplication.PlayerState.STOPPED, null, null);
        setChanged();
        notifyObservers(AimChromecast.ConnectionState.DISCONNECTED);
    }

    @Override
    public void disconnect() {
        super.disconnect();
    }

    @Override
    public void dispatchEvent(Class type, boolean z) {
        super.dispatchEvent(type, z);
    }

    @Override
    public void endSession() {
        // Without a CastContext (initialize not run, or Play services missing) there is no session
        // manager to ask.
        if (castContext == null) {
            return;
        }
        // Passing false ends this sender's session without asking the receiver to stop casting.
        castContext.getSessionManager().endCurrentSession(false);
    }

    /**
     * Only sets the Observable changed flag, so the next notifyObservers call reaches observers.
     */
    public static void touchObservers(Interpreter interpreter) {
        interpreter.setChanged();
    }

    @Override
    public int getDuration() {
        // Off the main thread, the client is read on the main looper and this thread waits for it.
        if (!Looper.getMainLooper().isCurrentThread()) {
            // Cleared before posting so the loop below waits for this post and not an earlier
            // completion.
            durationHandler.finished = false;
            durationHandler.post(new Runnable() {
                @Override
                public final void run() {
                    if (remoteMediaClient != null) {
                        if (hasSession()) {
                            // Without a client or session the runnable leaves lastDuration
                            // unchanged, so the caller receives the previous value rather than -1.
                            lastDuration = remoteMediaClient.getStreamDuration();
                        }
                    }
                    Interpreter.this.durationHandler.finished = true;
                }
            });
            // waits until the main thread has read the value
            while (!durationHandler.finished) {
            }
            // The long millisecond value is narrowed to int.
            return ((int) lastDuration);
        }
        // On the main thread, a missing client or session gives -1.
        if (remoteMediaClient == null || !hasSession()) {
            return -1;
        }
        lastDuration = remoteMediaClient.getStreamDuration();
        return ((int) lastDuration);
    }

    @Override
    public DefaultHttpDataSource.Factory getDataSourceFactory() {
        return dataSourceFactory;
    }

    @Override
    public int getIndex() {
        return currentIndex;
    }

    @Override
    public OnDemandInfo getOnDemandInfo(String str) {
        return super.getOnDemandInfo(str);
    }

    @Override
    public int getPlayerState() {
        // Returns PLAYER_STATE_UNKNOWN when there is no client or no media status yet.
        RemoteMediaClient client = remoteMediaClient;
        int state = MediaStatus.PLAYER_STATE_UNKNOWN;
        if (client == null) {
            return MediaStatus.PLAYER_STATE_UNKNOWN;
        }
        synchronized (client) {
            // checkMainThread throws IllegalStateException off the main thread, so this method is
            // only usable from the main thread.
            Preconditions.checkMainThread("Must be called from the main thread.");
            MediaStatus status = client.getMediaStatus();
            if (status != null) {
                state = status.getPlayerState();
            }

            return state;
        }
    }

    @Override
    public int getPosition() {
        // Checked on the calling thread first, so without a session no post or wait happens.
        if (!hasSession()) {
            return -1;
        }
        if (!Looper.getMainLooper().isCurrentThread()) {
            // Same post-and-wait pattern as getDuration, using positionHandler and lastPosition.
            positionHandler.finished = false;
            positionHandler.post(new Runnable() {
                @Override
                public final void run() {
                    if (remoteMediaClient != null) {
                        if (hasSession()) {
                            lastPosition = remoteMediaClient.getApproximateStreamPosition();
                        }
                    }
                    Interpreter.this.positionHandler.finished = true;
                }
            });
            while (!positionHandler.finished) {
            }
            return ((int) lastPosition);
        }
        RemoteMediaClient client = remoteMediaClient;
        if (client == null || !hasSession()) {
            return -1;
        }
        // The approximate position is interpolated by the client from its last status; it is
        // cached before being narrowed to int.
        long position = remoteMediaClient.getApproximateStreamPosition();
        lastPosition = position;
        return ((int) position);
    }

    public boolean hasSession() {
        return castSession != null;
    }

    /**
     * A null application leaves everything untouched. active becomes true only when Play services
     * report SUCCESS, a cast context loads, a control category is found, and the service start is
     * attempted.
     */
    @Override
    public void initialize(MainApplication mainApplication, String receiverId) {
        if (mainApplication == null) {
            return;
        }
        application = mainApplication;
        context = mainApplication;
        // The database helper is a lazily created singleton shared by the app, and its writable
        // database is opened once here.
        if (OnDemandDbHelper.instance == null) {
            OnDemandDbHelper.instance = new OnDemandDbHelper(mainApplication);
        }
        OnDemandDbHelper onDemandDbHelper = OnDemandDbHelper.instance;
        dbHelper = onDemandDbHelper;
        if (onDemandDbHelper.database == null) {
            onDemandDbHelper.database = onDemandDbHelper.getWritableDatabase();
        }
        // A fresh HTTP source factory is created on each initialize and is later returned by
        // getDataSourceFactory.
        dataSourceFactory = new DefaultHttpDataSource.Factory();
        // Cast is only attempted when Play services report SUCCESS; getSharedInstance can still
        // throw, and that case is treated like unavailability.
        boolean playServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        if (playServicesAvailable) {
            try {
                castContext = CastContext.getSharedInstance(context);
            } catch (Exception ignored) {
                castContext = null;
            }
        } else {
            castContext = null;
        }
        if (castContext == null) {
            active = false;
            return;
        }
        // Adopts a session that is already running, then listens for later session lifecycle
        // changes on this object.
        castSession = castContext.getSessionManager().getCurrentCastSession();
        castContext.getSessionManager().addSessionManagerListener(this);
        CastSession session = castSession;
        if (session != null) {
            // Moves the status callback from any earlier client to the session's client so updates
            // are never delivered twice.
            RemoteMediaClient oldClient = remoteMediaClient;
            if (oldClient != null) {
                RemoteMediaClient.Callback callback = this.remoteCallback;
                Preconditions.checkMainThread("Must be called from the main thread.");
                if (callback != null) {
                    oldClient.unregisterCallback(callback);
                }
            }
            RemoteMediaClient client = session.getRemoteMediaClient();
            this.remoteMediaClient = client;
            if (client != null) {
                RemoteMediaClient.Callback callback = remoteCallback;
                Preconditions.checkMainThread("Must be called from the main thread.");
                if (callback != null) {
                    client.registerCallback(callback);
                }
            }
        }
        // The router is fetched even when there is no session, because route discovery works
        // without one.
        mediaRouter = MediaRouter.getInstance(context);
        // A null receiver id falls back to the Default Media Receiver.
        if (receiverId == null) {
            receiverId = CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID;
        }
        // Only a changed receiver id is pushed to the framework, which then refreshes every Cast
        // menu item and button to the new selector.
        if (!TextUtils.equals(receiverId, castContext.getCastOptions().getReceiverApplicationId())) {
            castContext.setReceiverApplicationId(receiverId);
        }
        if (receiverId == null) {
            receiverId = CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID;
        }
        // The control category names the receiver app; route discovery matches only devices
        // supporting it.
        String category = CastMediaControlIntent.categoryForCast(receiverId);
        if (category != null) {
            ArrayList<String> categories = new ArrayList<>();
            if (!categories.contains(category)) {
                categories.add(category);
            }
            // The selector is built from a bundle holding one category under the controlCategories
            // key.
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("controlCategories", categories);
            mediaRouteSelector = MediaRouteSelector.fromBundle(bundle);
            // CALLBACK_FLAG_REQUEST_DISCOVERY makes the router actively scan for routes while this
            // callback is registered.
            mediaRouter.addCallback(mediaRouteSelector, routeCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
            currentState = StreamingApplication.PlayerState.IDLE;
            Intent intent = new Intent(context, AimChromecastService.class);
            try {
                // startService may throw IllegalStateException when the app is not allowed to
                // start services right now; it is caught and active still becomes true.
                context.startService(intent);
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            active = true;
            return;
        }

        throw new IllegalArgumentException("category must not be null");
    }

    @Override
    public void invokeWithArgs(Class clazz, String str, Object obj, boolean z) {
        super.invokeWithArgs(clazz, str, obj, z);
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public boolean isIdle() {
        // Same structure as isPlaying: a missing client or session returns false, and off the main
        // thread the value comes from idleHandler and lastIdle.
        RemoteMediaClient client = remoteMediaClient;
        if (client == null) {
            return false;
        }
        if (hasSession()) {
            if (!Looper.getMainLooper().isCurrentThread()) {
                idleHandler.finished = false;
                idleHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (remoteMediaClient != null) {
                            if (hasSession()) {
                                // Idle means the receiver reports PLAYER_STATE_IDLE, for example
                                // after media finished or before any load.
                                lastIdle = (remoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE);
                            }
                        }
                        Interpreter.this.idleHandler.finished = true;
                    }
                });
                while (!idleHandler.finished) {
                }
                return this.lastIdle;
            }
            if (remoteMediaClient == null || !hasSession()) {
                return false;
            }
            boolean idle = (remoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE);
            lastIdle = idle;
            return idle;
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        // A missing client or session means not playing.
        RemoteMediaClient client = remoteMediaClient;
        if (client == null) {
            return false;
        }
        if (hasSession()) {
            if (!Looper.getMainLooper().isCurrentThread()) {
                playingHandler.finished = false;
                playingHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (remoteMediaClient != null) {
                            if (hasSession()) {
                                // Read on the main looper into lastIsPlaying; the waiting caller
                                // returns that cached value.
                                lastIsPlaying = remoteMediaClient.isPlaying();
                            }
                        }
                        Interpreter.this.playingHandler.finished = true;
                    }
                });
                while (!playingHandler.finished) {
                }
                return this.lastIsPlaying;
            }
            if (remoteMediaClient == null || !hasSession()) {
                return false;
            }
            boolean playing = remoteMediaClient.isPlaying();
            lastIsPlaying = playing;
            return playing;
        }
        return false;
    }

    @Override
    public void loadContent(String str) {
        // loadContent and loadUrl share one path; both rely on currentMedia set by an earlier
        // loadMediaWithRequest.
        loadContentUrl(str);
    }

    @Override
    public void loadUrl(String str) {
        loadContentUrl(str);
    }

    public void loadContentUrl(String url) {
        // Needs a client and a currentMedia to copy from; with either missing the URL is ignored.
        if (remoteMediaClient == null) {
            return;
        }
        if (currentMedia != null) {
            // Only the URL comes from the argument. Content type, stream type, metadata and custom
            // data (including session_guid) are copied from currentMedia.
            final MediaInfo mediaInfo = new MediaInfo.Builder(url).build();
            if (url == null) {
                throw new IllegalArgumentException("contentID cannot be null");
            }
            mediaInfo.getWriter().setContentType(currentMedia.getContentType());
            int streamType = currentMedia.getStreamType();
            // Accepts stream types from STREAM_TYPE_INVALID (-1) to STREAM_TYPE_LIVE (2).
            if (streamType < MediaInfo.STREAM_TYPE_INVALID || streamType > MediaInfo.STREAM_TYPE_LIVE) {
                throw new IllegalArgumentException("invalid stream type");
            }
            mediaInfo.getWriter().setStreamType(streamType);
            MediaInfo source = currentMedia;
            mediaInfo.getWriter().setMetadata(source.getMetadata());
            mediaInfo.getWriter().setCustomData(source.getCustomData());
            // RemoteMediaClient.load must run on the main thread, so calls from other threads are
            // posted there with the stored pendingLoad options.
            if (!Looper.getMainLooper().isCurrentThread()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        Interpreter.this.remoteMediaClient.load(mediaInfo, Interpreter.this.pendingLoad);
                    }
                });
            } else {
                remoteMediaClient.load(mediaInfo, pendingLoad);
            }
        }
    }

    @Override
    public void loadMedia(final MediaInfo mediaInfo, final boolean autoplay, final int position, final JSONObject customData) {
        // Marks any playlist lookup still running as cancelled, so only the latest request reaches
        // loadMediaWithRequest.
        AimChromecast.CancellableTask task = this.pendingLoadTask;
        if (task != null) {
            task.cancelled = true;
        }
        try {
            // Tagging the custom data with our guid lets isForeignSession recognise this sender's
            // media in later status updates.
            customData.put("session_guid", sessionGuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A pending pre-roll is played first as a one-item playlist, and the real request is
        // stored in the pending* fields.
        if (preRollUrl != null) {
            try {
                AppLog.d("preRollUrl: " + preRollUrl);
                playlist = new ArrayList<>();
                OnDemandItem onDemandItem = new OnDemandItem();
                playlist.add(onDemandItem);
                onDemandItem.id = preRollUrl;
                MediaMetadata mediaMetadata = mediaInfo.getMetadata();
                if (mediaMetadata != null) {
                    onDemandItem.title = mediaMetadata.getString(MediaMetadata.KEY_TITLE);
                    onDemandItem.description = mediaMetadata.getString(MediaMetadata.KEY_SUBTITLE);
                    List images = mediaMetadata.getImages();
                    if (images != null && images.size() > 0) {
                        // The first metadata image, if any, becomes the pre-roll item's artwork.
                        onDemandItem.imageUrl = mediaInfo.getMetadata().getImages().get(0).getUrl().toString();
                    }
                }
                onDemandItem.lqUrl = preRollUrl;
                onDemandItem.hqUrl = preRollUrl;
                onDemandItem.mimeType = "audio/mp3";
                // Cleared so the next loadMedia call loads directly instead of repeating the
                // pre-roll.
                preRollUrl = null;
                preRollPending = true;
                pendingMediaInfo = mediaInfo;
                pendingCustomData = customData;
                pendingAutoplay = autoplay;
                pendingPosition = position;
                super.playWithOptions(position, customData);
            } catch (Exception e) {
                AppLog.logError(e, new StringBuilder("Exception: "));
            }
        } else if ("audio/x-scpls".equals(mediaInfo.getContentType())
                                        || mediaInfo.getContentId().endsWith(".m3u")
                                        || mediaInfo.getContentId().endsWith(".pls")) {
            // playlist files are resolved to their first entry off the main thread
            pendingLoadTask = new AimChromecast.CancellableTask() {
                @Override
                public final void run() {
                    Interpreter.this.application.getApplicationContext();
                    // Network reads happen here, so the task runs on its own thread below.
                    LinkedList<String> list = PlaylistReader.readEntries(mediaInfo.getContentId());
                    MediaInfo resolvedMedia;
                    if (!CollectionUtils.isEmpty(list)) {
                        String entryUrl = list.get(0);
                        try {
                            // Connects to the first entry only to learn its content type; the
                            // connection is dropped before loading.
                            URLConnection connection = new URL(entryUrl).openConnection();
                            String contentType = connection.getContentType();
                            if (connection instanceof HttpURLConnection) {
                                ((HttpURLConnection) connection).disconnect();
                            }
                            resolvedMedia = new MediaInfo.Builder(entryUrl).build();
                            if (entryUrl == null) {
                                throw new IllegalArgumentException("contentID cannot be null");
                            }
                            resolvedMedia.getWriter().setContentType(contentType);
                            int streamType = mediaInfo.getStreamType();
                            if (streamType < MediaInfo.STREAM_TYPE_INVALID || streamType > MediaInfo.STREAM_TYPE_LIVE) {
                                throw new IllegalArgumentException("invalid stream type");
                            }
                            resolvedMedia.getWriter().setStreamType(streamType);
                            resolvedMedia.getWriter().setMetadata(mediaInfo.getMetadata());
                            resolvedMedia.getWriter().setCustomData(mediaInfo.getCustomData());
                            // Media carrying our own guid marks the load as started here, so the
                            // next status update does not report a hijack.
                            if (!isForeignSession(Interpreter.this, resolvedMedia)) {
                                Interpreter.this.startedLocally = true;
                            }
                        } catch (IOException e) {
                            // A network failure or an empty playlist leaves resolvedMedia null,
                            // and loadMediaWithRequest then does nothing.
                            resolvedMedia = null;
                            e.printStackTrace();
                        }
                    } else {
                        resolvedMedia = null;
                    }
                    // Checked after the slow work, so a newer loadMedia call that set cancelled
                    // wins.
                    if (!cancelled) {
                        loadMediaWithRequest(resolvedMedia, new MediaLoadOptions.Builder().setAutoplay(autoplay).setPlayPosition(position).setCustomData(customData).build());
                    }
                }
            };
            new Thread(this.pendingLoadTask).start();
        } else {
            // Plain stream URLs go straight to the load request with the given autoplay, position
            // and custom data.
            loadMediaWithRequest(mediaInfo, new MediaLoadOptions.Builder().setAutoplay(autoplay).setPlayPosition(position).setCustomData(customData).build());

        }
    }

    @Override
    public void next() {
        super.playNextTrack();
    }

    @Override
    public void notifyPlayerState(StreamingApplication.PlayerState playerState, String str, Bundle bundle) {
        // Null states are ignored. Each state is logged and resetPlayer is called before anyone is
        // notified.
        if (playerState == null) {
            return;
        }
        StringBuilder builder = new StringBuilder("Player state updated : ");
        builder.append(playerState.name());
        AppLog.d(builder.toString());
        super.resetPlayer();
        // The application's player state is only updated for live streams.
        if (application != null && super.isLiveStream()) {
            application.updatePlayerState(playerState);
        }
        if (CollectionUtils.isEmpty(listeners)) {
            return;
        }
        for (AudioEventListener listener : listeners) {
            // Each listener receives its own AudioEvent, typed LIVE or ON_DEMAND from
            // isLiveStream.
            listener.audioEventReceived(new AudioEvent(this, playerState, super.isLiveStream() ? AudioEvent.AudioType.LIVE : AudioEvent.AudioType.ON_DEMAND, bundle));
        }
    }

    @Override
    public void onSessionEnding(Session session) {
        // Detaches while the session is ending, so onSessionEnded below only repeats the STOPPED
        // report.
        detachSession();
    }

    @Override
    public void onSessionEnded(Session session, int i3) {
        notifyPlayerState(StreamingApplication.PlayerState.STOPPED, null, null);
    }

    @Override
    public void onSessionResumeFailed(Session session, int i3) {
        detachSession();
    }

    @Override
    public void onSessionResumed(Session session, boolean z) {
        // A resumed session is attached without setting startedLocally, so a foreign status on it
        // is reported as a hijack.
        attachSession((CastSession) session);
    }

    @Override
    public void onSessionResuming(Session session, String str) {
    }

    @Override
    public void onSessionStartFailed(Session session, int i3) {
        detachSession();
    }

    @Override
    public void onSessionStarted(Session session, String str) {
        // startedLocally is set after attaching, so the first status update tolerates media not
        // yet carrying our guid.
        attachSession((CastSession) session);
        startedLocally = true;
    }

    @Override
    public void onSessionStarting(Session session) {
    }

    @Override
    public void onSessionSuspended(Session session, int i3) {
    }

    @Override
    public void play() {
        RemoteMediaClient client = remoteMediaClient;
        if (client == null || !hasSession()) {
            return;
        }
        if (!Looper.getMainLooper().isCurrentThread()) {
            // The posted runnable reads the remoteMediaClient field when it runs, not the local
            // captured above.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    remoteMediaClient.play();
                }
            });
        } else {
            client.play();
        }
    }

    @Override
    public void playNextTrack() {
        super.playNextTrack();
    }

    @Override
    public void playPreviousTrack() {
        super.playPreviousTrack();
    }

    @Override
    public void playWithOptions(int i3, JSONObject jSONObject) {
        super.playWithOptions(i3, jSONObject);
    }

    @Override
    public void previous() {
        super.playPreviousTrack();
    }

    @Override
    public void registerType(Class clazz) {
        super.registerType(clazz);
    }

    @Override
    public void releaseSession() {
        // Undoes what initialize registered and marks this object inactive; the session listener
        // and castSession are left in place.
        RemoteMediaClient client = remoteMediaClient;
        if (client != null) {
            RemoteMediaClient.Callback callback = this.remoteCallback;
            Preconditions.checkMainThread("Must be called from the main thread.");
            if (callback != null) {
                client.unregisterCallback(callback);
            }
        }
        MediaRouter router = this.mediaRouter;
        if (router != null) {
            router.removeCallback(this.routeCallback);
        }
        active = false;
    }

    @Override
    public void removeAudioEventListener(AudioEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void resetPlayer() {
        super.resetPlayer();
    }

    @Override
    public void resumeSession() {
        restoreSession();
    }

    @Override
    public void seekTo(final int position) {
        // Position is passed to seek as given, in milliseconds.
        AppLog.d("seekTo(" + position + ")");
        if (remoteMediaClient == null || !hasSession()) {
            return;
        }
        // Off the main thread the seek is posted to the main looper, as with load.
        if (!Looper.getMainLooper().isCurrentThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    Interpreter.this.remoteMediaClient.seek(position);
                }
            });
        } else {
            remoteMediaClient.seek(position);
        }
    }

    @Override
    public void setConnectTimeout() {
        connectTimeout = 30000;
    }

    @Override
    public void setEventListener(es0 listener) {
        eventListener = listener;
    }

    @Override
    public void setErrorListener(es0 listener) {
        errorListener = listener;
    }

    @Override
    public void setPlaylist(OnDemandItem[] onDemandItemArr) {
        super.setPlaylist(onDemandItemArr);
    }

    @Override
    public void setQueue(ArrayList arrayList, int i3) {
        super.setQueue(arrayList, i3);
    }

    @Override
    public void setReadTimeout() {
        readTimeout = 30000;
    }

    @Override
    public void setSessionGuid(String str) {
        sessionGuid = str;
    }

    @Override
    public void setSubtitle(String str) {
        super.setSubtitle(str);
    }

    @Override
    public void setTitle(String str) {
        super.setTitle(str);
    }

    @Override
    public void setUrlDecorator(UrlDecorator decorator) {
        urlDecorator = decorator;
    }

    @Override
    public void stop() {
        // Skips stopping when already stopped. Off the main thread, isStopped itself waits on the
        // main looper twice.
        if (remoteMediaClient == null || !hasSession() || isStopped()) {
            return;
        }
        if (!Looper.getMainLooper().isCurrentThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    Interpreter.this.remoteMediaClient.stop();
                }
            });
        } else {
            remoteMediaClient.stop();
        }
    }

    @Override
    public void stopPlaybackService() {
        super.stopPlaybackService();
    }

    @Override
    public void togglePlayPause() {
        if (remoteMediaClient != null && hasSession()) {
            // Off the main thread, isPlaying blocks on the main looper before the pause is posted
            // there.
            if (isPlaying()) {
                if (!Looper.getMainLooper().isCurrentThread()) {
                    new Handler(Looper.getMainLooper()).post(new PauseRunnable(this));
                } else {
                    remoteMediaClient.pause();
                }
            } else {
                // play() repeats the client and session checks and handles threading itself.
                play();
            }
        }
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public String getSessionGuid() {
        return sessionGuid;
    }

    public void loadMediaWithRequest(MediaInfo mediaInfo, MediaLoadOptions loadOptions) {
        // A null media, such as an unresolved playlist, or no client ends the request without a
        // BUFFERING report.
        if (mediaInfo == null || remoteMediaClient == null) {
            return;
        }
        notifyPlayerState(StreamingApplication.PlayerState.BUFFERING, null, null);
        // currentMedia and pendingLoad must be set before decorating, because loadContentUrl reads
        // both when the final URL is loaded.
        currentMedia = mediaInfo;
        pendingLoad = loadOptions;
        if (urlDecorator != null) {
            // The decorator receives the content id and this object; live or on-demand handling is
            // chosen by isLiveStream.
            if (super.isLiveStream()) {
                urlDecorator.decorateLiveUrl(currentMedia.getContentId(), this);
            } else {
                urlDecorator.decorateOnDemandUrl(currentMedia.getContentId(), this);
            }
        } else {
            // Without a decorator the content id is loaded unchanged.
            loadContentUrl(mediaInfo.getContentId());
        }
    }

    /**
     * Load options that loadContentUrl applies to whichever URL finally arrives.
     */
    public MediaLoadOptions pendingLoad = null;
    public MediaInfo currentMedia = null;

    /**
     * Called from the session-started and session-resumed callbacks. The media session is switched
     * to remote volume on the selected route, or on MediaRouter.getSelectedRoute() when none has been recorded
     * yet.
     */
    public void attachSession(CastSession session) {
        castSession = session;
        connected = true;
        // Prefers the route recorded by onRouteSelected, falling back to the router's current
        // selection.
        MediaRouter.RouteInfo route = selectedRoute;
        if (route == null && mediaRouter != null) {
            route = mediaRouter.getSelectedRoute();
        }
        if (route != null) {
            MediaSessionHolder sessionHelper = MediaSessionHolder.getInstance(MainApplication.instance);
            // The media session is switched to remote playback, so system volume keys act on the
            // route's volume.
            VolumeProviderCompat volumeProvider = new RouteVolumeProvider(route);
            MediaSessionCompat mediaSessionCompat = sessionHelper.session;
            if (mediaSessionCompat != null) {
                ((MediaSession) mediaSessionCompat.getMediaSession()).setPlaybackToRemote((VolumeProvider) volumeProvider.getVolumeProvider());
            }
        }
        if (session != null) {
            // Moves the status callback from the old client to this session's client, as
            // initialize does.
            RemoteMediaClient oldClient = remoteMediaClient;
            if (oldClient != null) {
                RemoteMediaClient.Callback callback = remoteCallback;
                Preconditions.checkMainThread("Must be called from the main thread.");
                if (callback != null) {
                    oldClient.unregisterCallback(callback);
                }
            }
            RemoteMediaClient client = session.getRemoteMediaClient();
            remoteMediaClient = client;
            if (client != null) {
                RemoteMediaClient.Callback callback = remoteCallback;
                Preconditions.checkMainThread("Must be called from the main thread.");
                if (callback != null) {
                    client.registerCallback(callback);
                }
            }
        }
        String namespace = this.messageNamespace;
        // The metadata message channel is only opened when a namespace has been configured.
        if (namespace != null && !namespace.isEmpty()) {
            try {
                String currentNamespace = this.messageNamespace;
                MetadataListener listener = metadataListener;
                Preconditions.checkMainThread("Must be called from the main thread.");
                session.setMessageReceivedCallbacks(currentNamespace, listener);
            } catch (IOException e) {
                // the session stays usable without the metadata channel
            }
        }
        setChanged();
        // CONNECTED is sent only after the client and message channel are in place, so observers
        // can issue commands at once.
        notifyObservers(AimChromecast.ConnectionState.CONNECTED);
    }

    @Override
    public void updatePosition() {
        // Refreshes the cached position and duration that off-main-thread getters may return, and
        // passes the receiver's player state to updateRemoteState.
        if (remoteMediaClient == null) {
            return;
        }
        lastPosition = remoteMediaClient.getApproximateStreamPosition();
        lastDuration = remoteMediaClient.getStreamDuration();
        updateRemoteState(remoteMediaClient.getPlayerState());
    }

    public static void updateRouteDevices(Interpreter interpreter, MediaRouter router) {
        // Availability ignores the default (local) route and requires a route matching the
        // selector's Cast category.
        boolean available = router.isRouteAvailable(interpreter.mediaRouteSelector, MediaRouter.AVAILABILITY_FLAG_IGNORE_DEFAULT_ROUTE | MediaRouter.AVAILABILITY_FLAG_REQUIRE_MATCH);
        if (available != interpreter.hasCastDevices) {
            interpreter.hasCastDevices = available;
        }
        // Observers are notified on every call, even when availability did not change.
        interpreter.setChanged();
        if (available) {
            interpreter.notifyObservers(AimChromecast.ConnectionState.CAST_DEVICES_PRESENT);
        } else {
            interpreter.notifyObservers(AimChromecast.ConnectionState.NO_CAST_DEVICES_PRESENT);
        }
    }

    /**
     * Only sets the Observable changed flag so the following notifyObservers is delivered.
     */
    public static void markChanged(Interpreter interpreter) {
        interpreter.setChanged();
    }
}
