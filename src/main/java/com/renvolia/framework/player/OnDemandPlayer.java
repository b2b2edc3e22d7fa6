/*
 * Plays one item of an on-demand playlist at a time through ExoPlayer and reports its state.
 * startPlayback reads the item at playlistIndex, shows its notification, registers the noisy-audio
 * receiver and starts a thread running DispatchTask. prepareMediaSource builds an HLS or
 * progressive MediaSource from the URL and posts PrepareSourceTask to mainHandler. Pause, resume,
 * seek, stop, sync, refresh and release are each posted to mainHandler as task objects. The
 * anonymous playerListener maps ExoPlayer states to PlayerState values for listener and
 * notifyPlayerState, and moves to the next item when one ends. The flags isReady, isPlaying,
 * paused and stopRequested, shared by all these paths, decide whether stopPlayback acts and
 * whether progress polling continues.
 */
package com.renvolia.framework.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bauermedia.downtownradio.R;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManagerProvider;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.BundledExtractorsAdapter;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaExtractor;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import app.ondemand.ContentDataSourceFactory;
import app.ondemand.CreateOnDemandPlayerTask;
import app.ondemand.DispatchTask;
import app.ondemand.FileDataSourceFactory;
import app.ondemand.HttpDataSourceFactory;
import app.ondemand.OnDemandCompletionListener;
import app.ondemand.OnDemandDataSourceFactory;
import app.ondemand.OnDemandErrorListener;
import app.ondemand.PausePlayerTask;
import app.ondemand.PrepareSourceTask;
import app.ondemand.NotificationArtworkTarget;
import ondemand.OnDemandExtractorsFactory;
import app.ondemand.ProgressPollTask;
import app.ondemand.RefreshPlayerTask;
import app.ondemand.ReleaseOnDemandPlayerTask;
import app.ondemand.ResumePlayerTask;
import app.ondemand.SeekTask;
import app.ondemand.StopPlayerTask;
import app.ondemand.SyncPlayerTask;
import app.playback.actions.PlaybackEventListener;

/**
 * Plays the current item of an on-demand playlist and reports its state through listener and
 * notifyPlayerState, keeping the notification, wake locks and noisy-audio receiver in step. Player
 * work is posted to mainHandler, and loading starts on its own thread from startPlayback.
 */
public final class OnDemandPlayer extends OnDemandServiceBinder implements MetadataOutput, Player.Listener, PlaybackEventListener
{
        /**
         * The only code here that touches this thread is stopPlayback, which interrupts it and
         * sets it to null. It is volatile, so a write made on one thread is seen by the thread
         * that later calls stopPlayback.
         */
        public volatile Thread playbackThread;

        /**
         * Stays null until CreateOnDemandPlayerTask, posted from the constructor, has run.
         * syncPlayer, seekTo, togglePause, refreshPlayer and stopPlayback post their tasks only
         * when this is non-null, so requests made before then are dropped rather than queued.
         */
        public ExoPlayer exoPlayer;
        /**
         * Bound to the main looper, so every posted player task runs on the main thread, in the
         * order it was posted, whichever thread posts it.
         */
        public Handler mainHandler;

        /**
         * Set true on BUFFERING and READY. Set false on IDLE, on error, at final completion and in
         * stopPlayback. isPlaybackReady returns it unless stopRequested is set.
         */
        public boolean isReady = false;
        /**
         * getPosition and getDuration return these only while isPlaying, narrowed to int; this
         * class never writes either of them.
         */
        public long position = 0;
        public long duration = 0;
        public int bufferedPercent = 0;
        /**
         * Set at the end of stopPlayback and cleared at the start of both working playerListener
         * callbacks. While it is set, isPlaybackReady returns false and postProgressUpdate posts
         * nothing.
         */
        public boolean stopRequested = false;

        /**
         * Makes one postProgressUpdate call, so a progress poll can be handed to a Handler as a
         * Runnable.
         */
        public Runnable progressPoller = new Runnable()
        {
                @Override
                public void run()
                {
                        postProgressUpdate();
                }
        };

        /**
         * Translates ExoPlayer callbacks into this class's flags and PlayerState reports. Only
         * onPlayerError and onPlayerStateChanged do work; every other override is empty.
         */
        public Player.Listener playerListener = new Player.Listener()
        {
                @Override
                public void onPlayerError(final PlaybackException e)
                {
                        e.getMessage();
                        e.printStackTrace();
                        // The flags are cleared first. isPlaybackReady then returns false, and
                        // unless paused is set, a later stopPlayback returns at once. For that
                        // reason the notification, wake locks and listener are cleaned up here
                        // directly.
                        stopRequested = false;
                        isPlaying = false;
                        isReady = false;
                        if (notificationHelper != null)
                        {
                                notificationHelper.cancel(12345678);
                        }
                        releaseWakeLocks(false);
                        if (listener != null)
                        {
                                // The listener receives an empty error string and then STOPPED.
                                // playerState is set to match before notifyPlayerState broadcasts
                                // the same value.
                                listener.onErrorSet("");
                                listener.onPlayerStateChanged(StreamingApplication.PlayerState.STOPPED);
                        }
                        playerState = StreamingApplication.PlayerState.STOPPED;
                        notifyPlayerState(StreamingApplication.PlayerState.STOPPED, null);
                        // OnDemandErrorListener runs last, when every flag and the reported state
                        // are already reset. It receives the player, the PlaybackException error
                        // code and 0.
                        new OnDemandErrorListener(OnDemandPlayer.this).onError(exoPlayer, e.errorCode, 0);
                }

                @Override
                public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState)
                {
                        // Every state report clears stopRequested. After a stop followed by a new
                        // start, isPlaybackReady therefore tracks isReady again.
                        stopRequested = false;
                        switch (playbackState)
                        {

                                // buffering
                                case Player.STATE_BUFFERING:
                                {
                                        // BUFFERING also sets isReady. stopPlayback therefore
                                        // tears down an item that is still loading and not only
                                        // one that is playing.
                                        if (listener != null)
                                        {
                                                listener.onPlayerStateChanged(StreamingApplication.PlayerState.BUFFERING);
                                        }
                                        playerState = StreamingApplication.PlayerState.BUFFERING;
                                        notifyPlayerState(playerState, null);
                                        isReady = true;

                                        break;
                                }

                                // ended
                                case Player.STATE_ENDED:
                                {
                                        isPlaying = false;
                                        // nextTrackIndex stays -1 when there is no playlist or no
                                        // next item. Example: with size 3, index 1 gives 2. Index
                                        // 2 gives 0 when repeatEnabled is set and -1 when it is
                                        // not.
                                        int nextTrackIndex = -1;
                                        if (playlist != null)
                                        {
                                                if (playlistIndex < (playlist.size() - 1))
                                                {
                                                        nextTrackIndex = playlistIndex + 1;
                                                }
                                                else if (repeatEnabled && playlistIndex == (playlist.size() - 1))
                                                {
                                                        nextTrackIndex = 0;
                                                }
                                                // With a one-item playlist and repeat on, the wrap
                                                // gives 0, equal to playlistIndex 0. That is reset
                                                // to -1, so the item completes instead of
                                                // restarting.
                                                if (nextTrackIndex == playlistIndex)
                                                {
                                                        nextTrackIndex = -1;
                                                }
                                        }
                                        if (nextTrackIndex > -1)
                                        {
                                                // The index is advanced before stopPlayback and
                                                // startPlayback because startPlayback reads
                                                // playlistIndex to choose what to load. NEXT is
                                                // announced before STOPPED. isReady is still set,
                                                // so stopPlayback tears the ended item down.
                                                playlistIndex = nextTrackIndex;
                                                notifyPlayerState(StreamingApplication.PlayerState.NEXT, null);
                                                notifyPlayerState(StreamingApplication.PlayerState.STOPPED, null);
                                                stopPlayback();
                                                startPlayback();
                                        }
                                        else
                                        {
                                                // isReady is cleared, so a later stopPlayback returns
                                                // at once: the locks and the receiver go here.
                                                isReady = false;
                                                releaseWakeLocks(false);
                                                try
                                                {
                                                        // Android's unregisterReceiver throws if the
                                                        // receiver is not registered. The exception is
                                                        // swallowed so the completion steps below still run.
                                                        context.unregisterReceiver(noisyReceiver);
                                                }
                                                catch (Exception ignored)
                                                {
                                                }
                                                if (notificationHelper != null)
                                                {
                                                        notificationHelper.cancel(12345678);
                                                }

                                                if (listener != null)
                                                {
                                                        // COMPLETE is always reported before STOPPED, both
                                                        // to listener and through notifyPlayerState, so
                                                        // playerState ends as STOPPED.
                                                        listener.onPlayerStateChanged(StreamingApplication.PlayerState.COMPLETE);
                                                        listener.onPlayerStateChanged(StreamingApplication.PlayerState.STOPPED);
                                                }
                                                playerState = StreamingApplication.PlayerState.COMPLETE;
                                                notifyPlayerState(playerState, null);
                                                playerState = StreamingApplication.PlayerState.STOPPED;
                                                notifyPlayerState(playerState, null);
                                                // OnDemandCompletionListener runs only after the
                                                // state is already STOPPED and the notification,
                                                // wake locks and receiver are gone.
                                                new OnDemandCompletionListener(OnDemandPlayer.this).onCompletion(exoPlayer);
                                        }
                                        break;
                                }

                                // idle
                                case Player.STATE_IDLE:
                                {
                                        // IDLE resets only playerState and isReady. Nothing is
                                        // sent to listener or notifyPlayerState, so observers keep
                                        // whatever state they last received.
                                        playerState = StreamingApplication.PlayerState.STOPPED;
                                        isReady = false;
                                        break;
                                }

                                // ready
                                case Player.STATE_READY:
                                {

                                        // isPlaying is set even when paused is true. getDuration
                                        // and getPosition therefore return real values for an item
                                        // that becomes ready while paused.
                                        isReady = true;
                                        isPlaying = true;
                                        // A seek stored before the player was ready is applied
                                        // here once and then marked -1. The test is > 0, so a
                                        // stored 0 is never sought.
                                        if (pendingSeekPosition > 0)
                                        {
                                                seekTo(pendingSeekPosition);
                                                pendingSeekPosition = -1;
                                        }
                                        if (!paused)
                                        {
                                                if (listener != null)
                                                {
                                                        listener.onPlayerStateChanged(StreamingApplication.PlayerState.PLAYING);
                                                }
                                                playerState = StreamingApplication.PlayerState.PLAYING;
                                                notifyPlayerState(playerState, null);
                                                // The first progress poll starts here.
                                                // postProgressUpdate posts only while playerState is
                                                // PLAYING, which was set two lines above.
                                                postProgressUpdate();
                                        }
                                        else
                                        {
                                                if (listener != null)
                                                {
                                                        listener.onPlayerStateChanged(StreamingApplication.PlayerState.PAUSED);
                                                }
                                                // When paused, playerState is left unchanged and
                                                // only PAUSED is broadcast. A later check of
                                                // playerState may therefore still see the earlier
                                                // value.
                                                notifyPlayerState(StreamingApplication.PlayerState.PAUSED, null);
                                        }
                                        if (notificationHelper != null && playlist != null && playlistIndex < playlist.size())
                                        {
                                                if (!isPlaybackReady() && !paused)
                                                {
                                                        resetState();
                                                }
                                                else
                                                {
                                                        final OnDemandItem item = playlist.get(playlistIndex);
                                                        // The playing text comes from a string resource with
                                                        // the #STREAM# token replaced by the item title. The
                                                        // last two arguments pass readiness and the paused
                                                        // flag to the notification.
                                                        notificationHelper.show(notificationId, notificationFlags, context.getString(R.string.notification_playing).replace("#STREAM#", item.title), item.title, item.description, isPlaybackReady(), paused);
                                                }
                                        }

                                }
                        }

                        // updateProgress runs for every playback state, including after the ENDED
                        // branch has already called startPlayback for the next item.
                        updateProgress();
                }

                // The rest of this listener ignores its callbacks, so state changes reach this
                // class only through onPlayerStateChanged and onPlayerError above.
                @Override
                public void onAvailableCommandsChanged(Player.Commands commands) {}

                @Override
                public void onEvents(Player player, Player.Events events) {}

                @Override
                public void onIsLoadingChanged(boolean loading) {}

                @Override
                public void onIsPlayingChanged(boolean playing) {}

                @Override
                public void onLoadingChanged(boolean loading) {}

                @Override
                public void onMediaItemTransition(MediaItem mediaItem, int reason) {}

                @Override
                public void onMediaMetadataChanged(MediaMetadata metadata) {}

                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {}

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters parameters) {}

                @Override
                public void onPlaybackStateChanged(int state) {}

                @Override
                public void onPlaybackSuppressionReasonChanged(int reason) {}

                @Override
                public void onPlayerErrorChanged(PlaybackException error) {}

                @Override
                public void onPositionDiscontinuity(int reason) {}

                @Override
                public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {}

                @Override
                public void onRepeatModeChanged(int repeatMode) {}

                @Override
                public void onShuffleModeEnabledChanged(boolean enabled) {}

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {}
        };

        public OnDemandPlayer(OnDemandService context)
        {
                // The handler exists before anything is posted, so CreateOnDemandPlayerTask and
                // all later tasks are queued on the main looper.
                mainHandler = new Handler(Looper.getMainLooper());
                new Player.Listener()
                {
                        @Override
                        public void onPlayerError(PlaybackException e)
                        {
                                e.getMessage();
                        }

                        @Override
                        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

                        @Override
                        public void onAvailableCommandsChanged(Player.Commands commands) {}

                        @Override
                        public void onEvents(Player player, Player.Events events) {}

                        @Override
                        public void onIsLoadingChanged(boolean loading) {}

                        @Override
                        public void onIsPlayingChanged(boolean playing) {}

                        @Override
                        public void onLoadingChanged(boolean loading) {}

                        @Override
                        public void onMediaItemTransition(MediaItem mediaItem, int reason) {}

                        @Override
                        public void onMediaMetadataChanged(MediaMetadata metadata) {}

                        @Override
                        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {}

                        @Override
                        public void onPlaybackParametersChanged(PlaybackParameters parameters) {}

                        @Override
                        public void onPlaybackStateChanged(int state) {}

                        @Override
                        public void onPlaybackSuppressionReasonChanged(int reason) {}

                        @Override
                        public void onPlayerErrorChanged(PlaybackException error) {}

                        @Override
                        public void onPositionDiscontinuity(int reason) {}

                        @Override
                        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {}

                        @Override
                        public void onRepeatModeChanged(int repeatMode) {}

                        @Override
                        public void onShuffleModeEnabledChanged(boolean enabled) {}

                        @Override
                        public void onTimelineChanged(Timeline timeline, int reason) {}
                };
                // Player creation is posted instead of run inline. When the constructor returns,
                // exoPlayer is still null, and the null checks in the other methods apply until
                // the task has run.
                mainHandler.post(new CreateOnDemandPlayerTask(this, context));
        }

        public HttpDataSourceFactory createHttpDataSourceFactory()
        {
                // Limiting the protocol list to HTTP/1.1 stops OkHttp from negotiating HTTP/2 for
                // these media requests.
                List<Protocol> protocols = new ArrayList<>();
                protocols.add(Protocol.HTTP_1_1);

                // newBuilder starts from httpClientFactory's settings, so the protocol list is the
                // only thing that differs on the built client.
                OkHttpClient.Builder httpBuilder = httpClientFactory.newBuilder();
                httpBuilder.protocols(protocols);
                OkHttpClient httpClient = httpBuilder.build();

                // The user agent comes from getUserAgent, which falls back to the system property.
                // The third constructor argument is passed as null.
                return new HttpDataSourceFactory(httpClient, getUserAgent(), null);
        }

        public static FileDataSourceFactory createFileDataSource(String mediaUrl)
        {
                // A null URL returns null instead of a factory.
                if (mediaUrl == null)
                {
                        return null;
                }

                DataSpec dataSpec = new DataSpec(Uri.parse(mediaUrl));
                FileDataSource fileDataSource = new FileDataSource();
                try
                {
                        // The file is opened once here, before the factory wraps the source. If
                        // opening fails, the stack trace is printed and the source is still
                        // wrapped and returned.
                        fileDataSource.open(dataSpec);
                }
                catch (FileDataSource.FileDataSourceException e)
                {
                        e.printStackTrace();
                }

                return new FileDataSourceFactory(fileDataSource);
        }

        private void postProgressUpdate()
        {
                try
                {
                        // A poll is posted only while a player exists, playerState is PLAYING and
                        // no stop is pending. Calls made after a pause or a stop therefore post
                        // nothing.
                        if (exoPlayer != null && playerState == StreamingApplication.PlayerState.PLAYING && !stopRequested)
                        {
                                // A null or empty playlist also posts nothing, even while PLAYING.
                                if (playlist != null && playlist.size() > 0)
                                {
                                        mainHandler.post(new ProgressPollTask(this));
                                }
                        }
                }
                catch (Exception e)
                {
                        e.getMessage();
                }
        }

        /**
         * Stops and destroys player
         */
        @Override
        public void stopAndDestroy()
        {
                // stopPlayback runs first. Any StopPlayerTask it posts is then queued ahead of
                // ReleaseOnDemandPlayerTask on the same handler, so the player is stopped before
                // it is released.
                stopPlayback();
                mainHandler.post(new ReleaseOnDemandPlayerTask(this));
                // Wake locks and the notification are cleared here as well, because stopPlayback
                // returns without doing anything when the item is neither ready nor paused.
                releaseWakeLocks(false);
                if (notificationHelper != null)
                {
                        notificationHelper.cancel(12345678);
                }
                if (service != null)
                {
                        service.stopSelf();
                }
        }

        @Override
        public int getDuration()
        {
                // Returns 0 unless isPlaying. The long duration is narrowed to int, so a value
                // above Integer.MAX_VALUE milliseconds, about 24.8 days, would wrap.
                if (isPlaying)
                {
                        return (int) duration;
                }
                else
                {
                        return 0;
                }
        }

        @Override
        public int getPosition()
        {
                // Same rule as getDuration: 0 unless isPlaying, and the long position is cast to
                // int.
                if (isPlaying)
                {
                        return (int) position;
                }
                else
                {
                        return 0;
                }
        }

        @Override
        public String getUserAgent()
        {
                // An explicit userAgent wins. Otherwise the http.agent system property is used,
                // and System.getProperty returns null if that property is not set.
                return userAgent == null ? System.getProperty("http.agent") : userAgent;
        }

        /**
         * Gets whether the playback is ready
         *
         * @return Whether the playback is ready
         */
        @Override
        public boolean isPlaybackReady()
        {
                // A pending stop overrides isReady until the next playerListener callback clears
                // stopRequested.
                if (stopRequested)
                {
                        return false;
                }
                return isReady;
        }

        @Override
        public void syncPlayer()
        {
                // Dropped when no player exists yet. Otherwise SyncPlayerTask runs later on the
                // main thread.
                if (exoPlayer != null)
                {
                        mainHandler.post(new SyncPlayerTask(this));
                }
        }

        /**
         * Requests to toggle Play/Pause state
         */
        @Override
        public void togglePause()
        {
                // super.togglePause runs before paused is tested below, so any change it makes to
                // paused decides which branch runs.
                super.togglePause();
                if (exoPlayer != null)
                {
                        // The pause branch posts PausePlayerTask and the resume branch posts
                        // ResumePlayerTask. Each then reports the new state, flips paused and
                        // refreshes the notification.
                        if (!paused)
                        {
                                super.pauseAudio();
                                mainHandler.post(new PausePlayerTask(this));
                                if (listener != null)
                                {
                                        listener.onPlayerStateChanged(StreamingApplication.PlayerState.PAUSED);
                                }

                                // paused becomes true only after notifyPlayerState has run, so
                                // code reached from that call still sees the earlier value.
                                playerState = StreamingApplication.PlayerState.PAUSED;

                                notifyPlayerState(playerState, null);
                                paused = true;

                                if (notificationsEnabled)
                                {
                                        updateNotification();
                                }

                                if (notificationHelper != null)
                                {
                                        if (playlist != null && playlistIndex < playlist.size())
                                        {
                                                final OnDemandItem item = playlist.get(playlistIndex);
                                                // The notification update uses the buffering string
                                                // and passes the new paused value and current
                                                // readiness. It runs only when the playlist index is
                                                // in range.
                                                notificationHelper.update(notificationId, notificationFlags, context.getString(R.string.notification_buffering), item.title, item.description, isPlaybackReady(), paused);
                                        }
                                }
                        }
                        else
                        {
                                super.resumeAudio();
                                mainHandler.post(new ResumePlayerTask(this));

                                // playerState must be PLAYING before postProgressUpdate, which
                                // posts only in that state. paused is still true at this point and
                                // is cleared after the notify.
                                playerState = StreamingApplication.PlayerState.PLAYING;
                                postProgressUpdate();
                                if (listener != null)
                                {
                                        listener.onPlayerStateChanged(playerState);
                                }
                                notifyPlayerState(playerState, null);
                                paused = false;
                                if (notificationsEnabled)
                                {
                                        updateNotification();
                                }
                                if (notificationHelper != null)
                                {
                                        if (playlist != null && playlistIndex < playlist.size())
                                        {
                                                final OnDemandItem item = playlist.get(playlistIndex);
                                                notificationHelper.update(notificationId, notificationFlags, context.getString(R.string.notification_buffering), item.title, item.description, isPlaybackReady(), paused);
                                        }
                                }
                        }
                }
        }

        @Override
        public void resumePlayback()
        {
                super.resumePlayback();
        }

        @Override
        public void seekTo(int postion)
        {
                // super.seekTo always runs, but the SeekTask is posted only once exoPlayer exists.
                super.seekTo(postion);
                if (exoPlayer != null)
                {
                        mainHandler.post(new SeekTask(this, postion));
                }
        }

        /**
         * Requests to start playback of the current playlist item
         */
        @Override
        public void startPlayback()
        {
                // An index at or past the end of the list, or a null item, does nothing: no
                // notification, receiver registration or loading thread.
                if (playlist != null && playlistIndex < playlist.size())
                {
                        final OnDemandItem item = playlist.get(playlistIndex);
                        if (item == null)
                        {
                                return;
                        }
                        // super.startPlayback runs only once the item is known to be non-null.
                        super.startPlayback();

                        // The notification is shown at once with the current artwork. Glide then
                        // loads item.imageUrl asynchronously and hands the bitmap to
                        // NotificationArtworkTarget.
                        showNotification(item.title, item.description, artwork);
                        if (item.imageUrl != null)
                        {
                                Glide.with(context).asBitmap().load(item.imageUrl).into(new NotificationArtworkTarget(this));
                        }
                        // Registered on every start. stopPlayback and the ENDED branch unregister
                        // it and swallow the exception when it is not registered.
                        context.registerReceiver(noisyReceiver, noisyFilter);

                        paused = false;
                        // An earlier loading thread is interrupted and dropped before the new
                        // item's thread starts.
                        if (loadingThread != null)
                        {
                                loadingThread.interrupt();
                                loadingThread = null;
                        }
                        // DispatchTask receives 0 and the item and runs on a new thread, so
                        // startPlayback returns before any loading happens.
                        new Thread(new DispatchTask(this, 0, item)).start();
                }
        }

        /**
         * Requests to stop playback
         */
        @Override
        public void stopPlayback()
        {
                // Nothing is torn down unless the item is ready or paused. For example, after an
                // error or a final completion, isReady is false, and unless paused is set this
                // returns at once.
                if (!isPlaybackReady() && !paused)
                {
                        return;
                }

                try
                {
                        // Swallowed because the receiver may already be unregistered, for example
                        // by the ENDED branch.
                        context.unregisterReceiver(noisyReceiver);
                }
                catch (Exception ignored)
                {
                }

                // isReady is cleared early, so isPlaybackReady already reports false to anything
                // called from the steps below.
                isReady = false;

                if (notificationsEnabled)
                {
                        updateNotification();
                }

                releaseWakeLocks(false);

                paused = false;
                isPlaying = false;
                if (loadingThread != null)
                {
                        loadingThread.interrupt();
                        loadingThread = null;
                }
                if (playbackThread != null)
                {
                        playbackThread.interrupt();
                        playbackThread = null;
                }

                if (exoPlayer != null)
                {
                        // StopPlayerTask is only queued. The flags and the STOPPED reports below
                        // take effect immediately, before the player on the main thread has
                        // stopped.
                        mainHandler.post(new StopPlayerTask(this));
                }

                // Set after the stop is posted. Until a playerListener callback clears it,
                // postProgressUpdate posts nothing and isPlaybackReady returns false.
                stopRequested = true;

                if (listener != null)
                {
                        listener.onPlayerStateChanged(StreamingApplication.PlayerState.STOPPED);
                }
                notifyPlayerState(StreamingApplication.PlayerState.STOPPED, null);

                releaseWakeLocks(false);

                // resetState runs last, after listener and notifyPlayerState have already received
                // STOPPED.
                resetState();
        }

        @Override
        public void refreshPlayer()
        {
                // Like syncPlayer, dropped when exoPlayer is still null.
                if (exoPlayer != null)
                {
                        mainHandler.post(new RefreshPlayerTask(this));
                }
        }

        /**
         * Synchronized on this instance, so two loading threads cannot build and post sources at
         * the same time.
         */
        @Override
        public synchronized void prepareMediaSource(String mediaUrl)
        {
                // The current item is read without a bounds check, so callers must ensure
                // playlistIndex points at a valid item.
                final OnDemandItem item = playlist.get(playlistIndex);

                final MediaSource mediaSource;
                // This client is built the same way as in createHttpDataSourceFactory, limited to
                // HTTP/1.1, and it is used only by the HLS branch.
                List<Protocol> protocols = new ArrayList<>();
                protocols.add(Protocol.HTTP_1_1);

                OkHttpClient.Builder httpBuilder = httpClientFactory.newBuilder();
                httpBuilder.protocols(protocols);
                OkHttpClient httpClient = httpBuilder.build();

                DrmSessionManager drmSessionManager = null;
                // DeviceInfo.isHlsStream chooses HLS from the item's mime type and the URL. Any
                // other non-null URL gets a progressive source, and a null URL gives a null
                // source.
                if (mediaUrl != null && device.DeviceInfo.isHlsStream(item.mimeType, mediaUrl))
                {
                        final HttpDataSourceFactory hlsDataSourceFactory = new HttpDataSourceFactory(httpClient, getUserAgent(), null);
                        mediaSource = new HlsMediaSource.Factory(hlsDataSourceFactory).createMediaSource(MediaItem.fromUri(mediaUrl));
                }
                else if (mediaUrl != null)
                {
                        DataSource.Factory dataSourceFactory = null;
                        // The scheme is matched by prefix. "http" also matches https, "file" uses
                        // createFileDataSource, and "content" goes through
                        // ContentDataSourceFactory inside OnDemandDataSourceFactory. Any other
                        // scheme leaves the factory null.
                        if (mediaUrl.startsWith("http"))
                        {
                                dataSourceFactory = createHttpDataSourceFactory();
                        }
                        else if (mediaUrl.startsWith("file"))
                        {
                                dataSourceFactory = createFileDataSource(mediaUrl);
                        }
                        else if (mediaUrl.startsWith("content"))
                        {
                                ContentDataSourceFactory contentDataSource;
                                DataSpec dataSpec = new DataSpec(Uri.parse(mediaUrl));
                                contentDataSource = new ContentDataSourceFactory(context, dataSpec);
                                dataSourceFactory = new OnDemandDataSourceFactory(context, contentDataSource);
                        }
                        OnDemandExtractorsFactory extractorsFactory = new OnDemandExtractorsFactory();
                        // Each progressive extractor is a BundledExtractorsAdapter over the same
                        // OnDemandExtractorsFactory, whatever playerId is passed in.
                        ProgressiveMediaExtractor.Factory extractorFactory = playerId -> new BundledExtractorsAdapter(extractorsFactory);
                        Object drmLock = new Object();
                        DefaultLoadErrorHandlingPolicy loadErrorPolicy = new DefaultLoadErrorHandlingPolicy();

                        // Progressive source for a plain media item built from the URL
                        MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
                        mediaItemBuilder.setUri(Uri.parse(mediaUrl));
                        MediaItem mediaItem = mediaItemBuilder.build();
                        MediaItem.DrmConfiguration drmConfiguration = mediaItem.localConfiguration.drmConfiguration;
                        DrmSessionManager sessionManager;
                        if (drmConfiguration != null && Util.SDK_INT >= 18)
                        {
                                synchronized (drmLock)
                                {
                                        if (!Util.areEqual(drmConfiguration, null))
                                        {
                                                drmSessionManager = new DefaultDrmSessionManagerProvider().get(mediaItem);
                                        }
                                        sessionManager = drmSessionManager;
                                }
                        }
                        else
                        {
                                // Without a DRM configuration, or below API 18, the progressive
                                // source receives DRM_UNSUPPORTED.
                                sessionManager = DrmSessionManager.DRM_UNSUPPORTED;
                        }
                        // The DRM lambda returns the same session manager for every item the
                        // factory asks about.
                        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorFactory, drmItem -> sessionManager, loadErrorPolicy, ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES).createMediaSource(mediaItem);
                }
                else
                {
                        mediaSource = null;
                }
                // If a source was prepared earlier, the player is released first. If stopped is
                // set after that release, the new source is discarded and nothing is posted.
                if (preparedSource != null)
                {
                        releasePlayer();
                        if (stopped)
                        {
                                return;
                        }
                }
                // PrepareSourceTask runs on the main thread and receives null when mediaUrl was
                // null.
                mainHandler.post(new PrepareSourceTask(this, mediaSource));
        }

        public void releaseWakeLocks(boolean force)
        {
                {
                        // Each lock is released only while held, so the stop paths can call this
                        // more than once without releasing a lock that is not held.
                        if (cpuWakeLock.isHeld())
                        {
                                cpuWakeLock.release();
                        }
                        if (wifiWakeLock.isHeld())
                        {
                                wifiWakeLock.release();
                        }
                }
        }

        /**
         * These overrides of the outer Player.Listener interface are all empty. Playback callbacks
         * that do work are handled in playerListener.
         */
        @Override
        public void onAvailableCommandsChanged(Player.Commands commands) {}
        @Override
        public void onEvents(Player player, Player.Events events) {}
        @Override
        public void onIsLoadingChanged(boolean loading) {}
        @Override
        public void onIsPlayingChanged(boolean playing) {}
        @Override
        public void onLoadingChanged(boolean loading) {}
        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int reason) {}
        @Override
        public void onMediaMetadataChanged(MediaMetadata metadata) {}
        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {}
        @Override
        public void onPlaybackParametersChanged(PlaybackParameters parameters) {}
        @Override
        public void onPlaybackStateChanged(int state) {}
        @Override
        public void onPlaybackSuppressionReasonChanged(int reason) {}
        @Override
        public void onPlayerError(PlaybackException error) {}
        @Override
        public void onPlayerErrorChanged(PlaybackException error) {}
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}
        @Override
        public void onPositionDiscontinuity(int reason) {}
        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {}
        @Override
        public void onRepeatModeChanged(int repeatMode) {}
        @Override
        public void onShuffleModeEnabledChanged(boolean enabled) {}
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {}
        @Override
        public void onVolumeChanged(float volume) {}
        /**
         * Timed metadata from MetadataOutput is received here and ignored.
         */
        @Override
        public void onMetadata(Metadata metadata) {}
}
