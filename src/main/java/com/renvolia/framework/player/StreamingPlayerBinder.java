/*
 * Drives an ExoPlayer for live radio streams on behalf of a streaming service: commands from the
 * service become tasks posted to the main looper, and player callbacks become PlayerState
 * notifications. connect() and play() each start at most one worker thread, tracked in
 * workerThread, and stop() interrupts that thread and clears it. playMediaSource checks the
 * caller's interrupt flag before posting, so a worker stopped mid-way hands nothing more to the
 * player. The player is touched only inside tasks and lambdas posted on mainHandler, which run in
 * the order they were posted. ID3 and ICY metadata are turned into strings and queued with
 * timestamps for metadataRunnable.
 */
package com.renvolia.framework.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bauermedia.downtownradio.R;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.metadata.id3.UrlLinkFrame;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;
import com.google.common.base.Ascii;
import com.renvolia.framework.player.AudioEvent.AudioType;
import com.renvolia.framework.player.StreamingApplication.PlayerState;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import notification.PlayerNotification;
import notification.StreamPlayerNotification;

import app.playout.TimedEntry;

import app.ondemand.ConnectStreamTask;
import app.ondemand.CreateStreamingPlayerTask;
import app.ondemand.LowerVolumeTask;
import app.ondemand.PlayStreamTask;
import app.ondemand.PreparePlayerTask;
import app.ondemand.ProgressUpdateTask;
import app.ondemand.ReleaseStreamingPlayerTask;
import app.ondemand.StopStreamingPlayerTask;
import app.ondemand.StreamingCompletionListener;
import app.ondemand.StreamingErrorListener;
import app.ondemand.UpdatePlayerTask;
import device.DeviceInfo;
import app.playback.actions.PlaybackEventListener;
import app.worker.VolumeRestoreTask;

public final class StreamingPlayerBinder extends StreamingServiceBinder implements Player.Listener, MetadataOutput, PlaybackEventListener {
    public static final int                         DEFAULT_MODE;
    /**
     * Set by stop() and cleared by every onPlayerStateChanged call and by a non-suspended
     * onPlayerError; while set, isPlaying() reports false whatever playing holds.
     */
    public boolean                                  stopped                     = false;
    public Handler                                  mainHandler                 = new Handler(Looper.getMainLooper());
    public boolean                                  playing                     = false;
    public long                                     startTime                   = 0L;
    /**
     * getAudioType() reports LIVE_SEEKABLE only when both this and seekable are true.
     */
    public boolean                                  hasTimeShift                = false;
    public boolean                                  seekable                    = false;
    public boolean                                  ready                       = false;
    /**
     * Set only by the pause lambda in prepareMediaSource, and only when exoPlayer existed at that
     * moment.
     */
    public boolean                                  paused                      = false;
    public ExoPlayer exoPlayer;
    public DataSource.Factory sourceFactory;
    /**
     * Reports each finished load with its URI and response headers as a LOAD_COMPLETED state.
     */
    public MediaSourceEventListener loadListener                = new MediaSourceEventListener() {
        @Override
        public final void onLoadCompleted(final int n, final MediaSource.MediaPeriodId mediaPeriodId, final LoadEventInfo loadEventInfo, final MediaLoadData mediaLoadData) {
            try {
                // The headers are copied into a HashMap so the value stored with putSerializable
                // is a Serializable map whatever map type the load event carries.
                final HashMap pHeaders = new HashMap<>();
                pHeaders.putAll(loadEventInfo.responseHeaders);

                final Bundle data = new Bundle();
                data.putSerializable("uri", loadEventInfo.uri.toString());
                data.putSerializable("headers", pHeaders);

                StreamingPlayerBinder.this.notifyState(PlayerState.LOAD_COMPLETED, data);
            } catch (final Exception e) {
            }
        }
    };

    static {
        DEFAULT_MODE = 0;
    }


    /**
     * The constructor builds the track selector, renderer factory and bandwidth meter but does not
     * assign exoPlayer; that work is posted to the main looper, and the methods below check
     * exoPlayer for null before posting player work.
     */
    public StreamingPlayerBinder(final StreamingService service) {
        final AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        final DefaultTrackSelector trackSelector = new DefaultTrackSelector(service, trackSelectionFactory);
        final DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(service);
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);

        final Context context = service == null ? null : service.getApplicationContext();
        final int sdkInt = Util.SDK_INT;

        // Country code from the network, falling back to the default locale
        TelephonyManager telephonyManager;
        String networkCountryIso;
        String countryCode;
        if (service != null && (telephonyManager = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE)) != null
                && !TextUtils.isEmpty(networkCountryIso = telephonyManager.getNetworkCountryIso())) {
            // A network ISO such as "gb" becomes "GB"; an empty value, or no telephony service,
            // falls through to the default locale's country.
            countryCode = Ascii.toUpperCase(networkCountryIso);
        } else {
            countryCode = Ascii.toUpperCase(Locale.getDefault().getCountry());
        }

        // Initial bitrate estimates for the bandwidth meter, from the tables of the country's
        // network group. Network type 0 (unknown) gets a fixed estimate of 1,000,000.
        final Clock clock = Clock.DEFAULT;
        final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context)
                .setInitialBitrateEstimate(countryCode)
                .setSlidingWindowMaxWeight(DefaultBandwidthMeter.DEFAULT_SLIDING_WINDOW_MAX_WEIGHT)
                .setClock(clock)
                .setResetOnNetworkTypeChange(true)
                .build();

        mainHandler.post(new CreateStreamingPlayerTask(this, service, renderersFactory, trackSelector, bandwidthMeter));
    }


    /**
     * Tears down in one pass: cancels the notification, stops the service, drops the context
     * references and posts the player release. Because appContext becomes null, later connect()
     * and play() calls do nothing.
     */
    @Override
    public final void release() {
        final PlayerNotification current = playerNotification;
        if (current != null) {
            ((StreamPlayerNotification) current).cancel(StreamPlayerNotification.NOTIFICATION_ID);
        }

        playerNotification = null;

        if (service != null)
            service.stopSelf();

        artwork     = null;
        application = null;
        appContext  = null;

        if (exoPlayer != null) {
            mainHandler.post(new ReleaseStreamingPlayerTask(this));
        }

        cancelBufferingTimeout();

        setActive(false);
    }

    /**
     * Seeking is offered only when the stream has time shift and is marked seekable; either flag
     * alone still gives LIVE.
     */
    @Override
    public final AudioType getAudioType() {
        return (this.hasTimeShift && this.seekable) ? AudioType.LIVE_SEEKABLE : AudioType.LIVE;
    }

    /**
     * Every stream handled here reports a duration of 0.
     */
    @Override
    public final long getDuration() {
        return 0L;
    }

    @Override
    public final boolean isPlaying() {
        if (stopped) {
            return false;
        }

        return this.playing;
    }

    /**
     * The base class adjusts its own state first; the player change is posted so it runs on the
     * main looper, and is skipped if no player exists yet.
     */
    @Override
    public final void lowerVolume() {
        super.lowerVolume();

        if (exoPlayer != null)
            mainHandler.post(new LowerVolumeTask(this));
    }

    @Override
    public final void updatePlayer() {
        if (exoPlayer != null)
            mainHandler.post(new UpdatePlayerTask(this));
    }

    /**
     * The check and the thread start happen under the lock, so two concurrent calls cannot both
     * start a worker. A second call while a worker is recorded, or any call after release(),
     * changes nothing.
     */
    @Override
    public final void connect(final String url) {
        synchronized (this) {
            if (workerThread == null && appContext != null) {
                (workerThread = new Thread(new ConnectStreamTask(this, url))).start();

                // The notification shows the connecting text right away, before the worker has
                // opened the stream.
                final PlayerNotification current = playerNotification;
                if (current != null) {
                    ((StreamPlayerNotification) current).update(notificationIcon, artwork,
                            appContext.getString(R.string.notification_connecting), notificationTitle,
                            notificationText, isPlaying(), false);
                }

                if (this.playerCallback != null)
                    this.playerCallback.onPlayerStateChanged(PlayerState.BUFFERING);

                notifyState(PlayerState.BUFFERING, null);

                setActive(true);
            }
        }
    }

    @Override
    public final void setNowPlaying(final String stationTitle, final String splashTitle, final String trackTitle, final String albumTitle, final boolean bookmarked) {
        super.setNowPlaying(stationTitle, splashTitle, trackTitle, albumTitle, bookmarked);
    }

    /**
     * playing is set before the worker starts. If stop() ran earlier, stopped is still true, so
     * isPlaying() stays false until the player next reports a state or an error.
     */
    @Override
    public final void play() {
        synchronized (this) {
            synchronized (this) {
                if (workerThread == null && appContext != null) {
                    this.playing = true;
                    suspended    = false;

                    (workerThread = new Thread(new PlayStreamTask(this))).start();
                }
            }
        }
    }

    /**
     * The order matters: pending metadata is dropped first so nothing is shown for the stopped
     * stream. The worker is then interrupted and forgotten, so a later connect() or play() can
     * start a new one.
     */
    @Override
    public final void stop() {
        super.stop();

        metadataQueue.clear();

        metadataHandler.removeCallbacks(metadataRunnable);

        suspended    = false;
        this.playing = false;

        // Interrupting the worker is what makes playMediaSource post nothing if the worker reaches
        // it after this point.
        if (workerThread != null) {
            workerThread.interrupt();
            workerThread = null;
        }

        try {
            if (exoPlayer != null)
                mainHandler.post(new StopStreamingPlayerTask(this));
        } catch (final Exception ex) {
        }

        this.stopped = true;

        if (this.playerCallback != null)
            this.playerCallback.onPlayerStateChanged(PlayerState.STOPPED);

        notifyState(PlayerState.STOPPED, null);

        setActive(false);
    }

    /**
     * An HLS URL gets an HLS source when hlsAllowed is set; any other URL a progressive one.
     */
    public final BaseMediaSource createMediaSource(final DataSource.Factory factory, final String url, final boolean hlsAllowed) {
        // One MediaItem serves both factories; only the factory chosen by the HLS check differs.
        final MediaItem mediaItem = MediaItem.fromUri(url);
        return hlsAllowed && DeviceInfo.isHlsStream(null, url)
                ? new HlsMediaSource.Factory(factory).createMediaSource(mediaItem)
                : new ProgressiveMediaSource.Factory(factory).createMediaSource(mediaItem);
    }

    /**
     * Hands the source to the player, which plays it. A worker interrupted by stop() posts nothing.
     */
    public final void playMediaSource(final BaseMediaSource source) {
        // The interrupt flag is read on the calling thread, so this check applies to the worker
        // that calls it. On the main thread the flag is normally clear.
        if (!Thread.currentThread().isInterrupted()) {
            mainHandler.post(new PreparePlayerTask(this, source));
        }
    }

    /**
     * As playMediaSource, but the prepared source waits, paused, for play.
     */
    public final void prepareMediaSource(final BaseMediaSource source) {
        playMediaSource(source);
        // Posted after playMediaSource's task, so on the main looper it runs after the prepare
        // task and pauses the player that task set up.
        mainHandler.post(() -> {
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(false);
                paused = true;
            }
        });
    }

    /**
     * The DVR skip: moves to the start of the next segment of an HLS live window, when one lies
     * ahead of the position. Other streams stay where they are.
     */
    @Override
    public final void skip() {
        // Runs on the main looper because it reads the manifest and position and then seeks.
        // Position is in milliseconds, and segment starts are in microseconds. Example: at 12,500
        // ms (12,500,000 µs), with segments starting at 0, 6,000,000, 12,000,000 and 18,000,000
        // µs, the first start beyond the position is 18,000,000, so it seeks to 18,000 ms. Past
        // the last start there is no seek.
        mainHandler.post(() -> {
            final Object manifest = exoPlayer == null ? null : exoPlayer.getCurrentManifest();
            if (manifest instanceof HlsManifest) {
                final long positionUs = exoPlayer.getCurrentPosition() * 1000;
                for (final HlsMediaPlaylist.Segment segment : ((HlsManifest) manifest).mediaPlaylist.segments) {
                    if (segment.relativeStartTimeUs > positionUs) {
                        exoPlayer.seekTo(segment.relativeStartTimeUs / 1000);
                        return;
                    }
                }
            }
        });
    }

    @Override
    public final void restoreVolume() {
        super.restoreVolume();

        if (exoPlayer != null) {
            mainHandler.post(new VolumeRestoreTask(this, 1));
        }
    }

    /**
     * Entries are queued only when a playerCallback is registered, and each carries the wall-clock
     * time in milliseconds at which it arrived. While playing, the runnable is posted with no
     * delay to process the queue; otherwise entries wait in the queue until stop() clears it.
     */
    public final void addMetadataEntry(final String value) {
        if (playerCallback != null) {
            metadataQueue.add(new TimedEntry(
                    value,
                    new Date().getTime()
            ));

            if (isPlaying()) {
                metadataHandler.postDelayed(metadataRunnable, 0L);
            }
        }
    }

    @Override
    public final void onPlaybackParametersChanged(final PlaybackParameters parameters) {
        parameters.toString();
    }

    @Override
    public final void onPlayerError(final PlaybackException ex) {
        ex.getMessage();
        final boolean b = ex.getCause() instanceof BehindLiveWindowException;
        ex.printStackTrace();

        // While suspended, errors are not passed on. Otherwise the error code goes to the error
        // listener, and stopped is cleared so isPlaying() follows playing again.
        if (!suspended) {
            new StreamingErrorListener(this).onError(exoPlayer, ex.errorCode, 0);
            stopped = false;
        }
    }

    /**
     * Every state report clears stopped first, so a state change after stop() lets isPlaying()
     * depend on playing again.
     */
    @Override
    public final void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
        stopped = false;

        switch (playbackState) {

            // Idle
            case Player.STATE_IDLE: {
                playing = false;
                break;
            }

            // Buffering
            case Player.STATE_BUFFERING: {
                // The start of buffering is recorded before the timeout is armed below.
                bufferingStartTime = System.currentTimeMillis();
                PlayerCallback callback = playerCallback;
                if (callback != null)
                    callback.onPlayerStateChanged(PlayerState.BUFFERING);

                notifyState(PlayerState.BUFFERING, null);
                stateChanged = true;
                refreshState();

                playing = true;
                break;
            }

            // Ready
            case Player.STATE_READY: {
               // When suspended, a READY report changes no flags and sends no PLAYING
               // notification.
               if (!suspended) {
                   reconnecting       = false;

                   onStreamReady();
                   // retryCount goes back to 0 once the stream is ready, so a later failure counts
                   // its retries from zero.
                   retryCount = 0;
                   final PlayerCallback callback = playerCallback;
                   if (callback != null)
                       callback.onPlayerStateChanged(PlayerState.PLAYING);

                   notifyState(PlayerState.PLAYING, null);

                   try {
                       stateChanged = true;
                       refreshState();
                   } catch (final Exception ex2) {
                   }

                   playing = true;
               }

                break;
            }

            // Ended
            case Player.STATE_ENDED: {
                final PlayerCallback callback2 = playerCallback;
                if (callback2 != null)
                    callback2.onPlayerStateChanged(PlayerState.STOPPED);

                notifyState(PlayerState.STOPPED, null);
                stateChanged = true;
                refreshState();

                playing = false;

                // The completion listener is called after the STOPPED state has been sent and
                // playing cleared.
                new StreamingCompletionListener(this).onCompletion(exoPlayer);
                break;
            }
        }

        // Only BUFFERING arms the timeout; any other state, including IDLE, cancels it, so a
        // stalled stream is timed only while it is actually buffering.
        if (playbackState == Player.STATE_BUFFERING) {
            startBufferingTimeout();
        } else {
            cancelBufferingTimeout();
        }

        refreshState();
    }

    @Override
    public final void onTimelineChanged(final Timeline timeline, final int i) {
        // Empty timelines are ignored, so a progress update is posted only once the stream has
        // real window data.
        if (exoPlayer != null && !timeline.isEmpty()) {
            mainHandler.post(new ProgressUpdateTask(this, timeline));
        }
    }

    @Override
    public final void onMetadata(final Metadata metadata) {
        // Each frame type is flattened to one string, for example "id:TIT2,value:Song" for a text
        // frame. A URL frame also gets ",url:" with its link.
        for (int i = 0; i < metadata.length(); ++i) {
            final Metadata.Entry entry = metadata.get(i);
            if (entry instanceof TextInformationFrame) {
                final TextInformationFrame textInformationFrame = (TextInformationFrame) entry;
                if (textInformationFrame != null) {
                    final String addMes = new StringBuilder().append("id:").append(textInformationFrame.id).append(",value:").append(textInformationFrame.value).toString();
                    this.addMetadataEntry(addMes);
                }
            } else if (entry instanceof CommentFrame) {
                final CommentFrame commentFrame = (CommentFrame) entry;
                if (commentFrame != null) {

                    final String addMes = new StringBuilder().append("id:").append(commentFrame.id).append(",value:").append(commentFrame.text).toString();
                    this.addMetadataEntry(addMes);
                }
            } else if (entry instanceof UrlLinkFrame) {
                final UrlLinkFrame urlLinkFrame = (UrlLinkFrame) entry;
                if (urlLinkFrame != null) {

                    final String addMes = new StringBuilder().append("id:").append(urlLinkFrame.id).append(",value:").append(urlLinkFrame.description).append(",url:").append(urlLinkFrame.url).toString();
                    this.addMetadataEntry(addMes);
                }
            } else if (entry instanceof IcyInfo) {
                // If decoding the ICY bytes throws, the entry falls back to the bracketed list
                // form of the raw bytes, such as "[65, 66]".
                String metadataString = Arrays.toString(((IcyInfo) entry).rawMetadata);
                try {
                    // Decoded as UTF-8, so accented titles come through as sent.
                    metadataString = new String(((IcyInfo) entry).rawMetadata, StandardCharsets.UTF_8);
                } catch (final Exception ex2) {
                    ex2.getMessage();
                }
                this.addMetadataEntry(metadataString);
            }
        }
    }

    /**
     * This and the following listener callbacks do nothing. State is handled in
     * onPlayerStateChanged, errors in onPlayerError and metadata in onMetadata.
     */
    @Override
    public final void onRepeatModeChanged(final int i) {
    }

    /**
     * The state-only callback is left empty, so each state is handled once, through
     * onPlayerStateChanged.
     */
    @Override
    public final void onPlaybackStateChanged(final int i) {

    }

    @Override
    public final void onLoadingChanged(final boolean b) {
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException error) {

    }

    /**
     * Grouped events are not inspected; each event is handled through its own callback above.
     */
    @Override
    public final void onEvents(Player player, Player.Events events) {
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
    }

    @Override
    public final void onIsLoadingChanged(boolean isLoading) {

    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {

    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {

    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public final void onVolumeChanged(float volume) {
    }

    /**
     * The playing flag is kept by onPlayerStateChanged, not by this callback.
     */
    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {

    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

    }

    /**
     * Changes to the available commands have no effect here; skip() and the posted tasks do not
     * consult them.
     */
    @Override
    public final void onAvailableCommandsChanged(Player.Commands availableCommands) {
    }
}
