package com.renvolia.framework.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bauermedia.downtownradio.R;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.metadata.id3.UrlLinkFrame;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.common.collect.ImmutableList;
import com.renvolia.framework.player.AudioEvent.AudioType;
import com.renvolia.framework.player.StreamingApplication.PlayerState;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import notification.PlayerNotification;
import notification.StreamPlayerNotification;

import app.playout.TimedEntry;

import s9.g1_2;
import s9.i1_2;
import s9.n0;
import s9.o0_2;
import s9.x0_2;
import s9.y0_2;

import app.playback.actions.l0_2;

import wb.f0_2;

import app.ondemand.g0_2;
import app.ondemand.h0_2;
import app.ondemand.j0_2;

/**
 * Live-stream binder: player work is posted to the main looper, and most listener callbacks are
 * left empty.
 */
public final class StreamingPlayerBinder extends StreamingServiceBinder implements y0_2.d_2, oa.d_2, l0_2 {
    public static final int                         DEFAULT_MODE;
    public boolean                                  stopped                     = false;
    /**
     * Every player operation in this class is posted through this main-looper handler rather than
     * called directly, so it runs after the calling method has returned.
     */
    public Handler                                  mainHandler                 = new Handler(Looper.getMainLooper());
    public boolean                                  playing                     = false;
    public long                                     startTime                   = 0L;
    public boolean                                  hasTimeShift                = false;
    public boolean                                  seekable                    = false;
    public boolean                                  ready                       = false;
    public boolean                                  paused                      = false;
    public g1_2 exoPlayer;
    /**
     * Of the load events, only load completion is forwarded, as LOAD_COMPLETED with the request
     * uri and headers.
     */
    public com.google.android.exoplayer2.source.k_2 loadListener                = new com.google.android.exoplayer2.source.k_2() {
        @Override
        public final void r(final int n, final com.google.android.exoplayer2.source.j_2.a_2 mediaPeriodId, final wa.f_2 loadEventInfo, final wa.g_2 mediaLoadData) {
            try {
                // Headers are copied into a HashMap so they can be stored in the Bundle as a
                // Serializable.
                final HashMap pHeaders = new HashMap<>();
                pHeaders.putAll(loadEventInfo.b);

                final Bundle data = new Bundle();
                data.putSerializable("uri", loadEventInfo.a.toString());
                data.putSerializable("headers", pHeaders);

                // Any exception while building or sending the report is swallowed and does not
                // reach the caller.
                StreamingPlayerBinder.this.notifyState(PlayerState.LOAD_COMPLETED, data);
            } catch (final Exception e) {
            }
        }

        @Override
        public final void B(int n, com.google.android.exoplayer2.source.j_2.a_2 mediaPeriodId, wa.g_2 mediaLoadData) {
        }

        @Override
        public final void o(int n, com.google.android.exoplayer2.source.j_2.a_2 mediaPeriodId, wa.g_2 mediaLoadData) {
        }

        @Override
        public final void w(final int n, final com.google.android.exoplayer2.source.j_2.a_2 mediaPeriodId, final wa.f_2 loadEventInfo, final wa.g_2 mediaLoadData, final IOException ex, final boolean b) {
        }

        @Override
        public final void K(int n, com.google.android.exoplayer2.source.j_2.a_2 mediaPeriodId, wa.f_2 loadEventInfo, wa.g_2 mediaLoadData) {
        }

        @Override
        public final void C(int n, com.google.android.exoplayer2.source.j_2.a_2 mediaPeriodId, wa.f_2 loadEventInfo, wa.g_2 mediaLoadData) {
        }
    };

    static {
        DEFAULT_MODE = 0;
    }


    public StreamingPlayerBinder(final StreamingService service) {
        final com.google.android.exoplayer2.trackselection.a_2.b_2 trackSelectionFactory = new com.google.android.exoplayer2.trackselection.a_2.b_2();
        final DefaultTrackSelector trackSelector = new DefaultTrackSelector(service, trackSelectionFactory);
        final s9.m_2 renderersFactory = new s9.m_2(service);
        renderersFactory.b = 1;

        // With a null service, context stays null and the telephony lookup is skipped, so the
        // default locale decides the country.
        final Context context = service == null ? null : service.getApplicationContext();
        final int sdkInt = wb.l0_2.a;

        // Country code from the network, falling back to the default locale
        TelephonyManager telephonyManager;
        String networkCountryIso;
        String countryCode;
        // An empty network country also falls back to the default locale.
        if (service != null && (telephonyManager = (TelephonyManager) service.getSystemService("phone")) != null
                && !TextUtils.isEmpty(networkCountryIso = telephonyManager.getNetworkCountryIso())) {
            countryCode = com.google.android.gms.internal.cast.y0_2.l(networkCountryIso);
        } else {
            countryCode = com.google.android.gms.internal.cast.y0_2.l(Locale.getDefault().getCountry());
        }

        ImmutableList bandwidthGroups = ub.l_2.n.get_2(countryCode);
        // An unknown country gives an empty list. The fallback puts group 2 at all six positions,
        // so each lookup below then reads index 2 of its table.
        if (bandwidthGroups.isEmpty()) {
            bandwidthGroups = ImmutableList.of(Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(2),
                    Integer.valueOf(2), Integer.valueOf(2));
        }

        // Initial bitrate estimates for the bandwidth meter
        final HashMap initialBitrates = new HashMap<>(8);
        // Key 0 gets a fixed estimate of 1,000,000 instead of a table lookup.
        initialBitrates.put(0, 1000000L);
        final Integer wifiType = 2;
        final List wifiEstimates = ub.l_2.o;
        // Each key reads its table at one position of the group list: position 0 for key 2, 1 for
        // key 3, 2 for key 4, 3 for key 5, 4 for key 10 and 5 for key 9.
        initialBitrates.put(wifiType, (Long) wifiEstimates.get((Integer) bandwidthGroups.get(0)));
        initialBitrates.put(3, (Long) ub.l_2.p.get((Integer) bandwidthGroups.get(1)));
        initialBitrates.put(4, (Long) ub.l_2.q.get((Integer) bandwidthGroups.get(2)));
        initialBitrates.put(5, (Long) ub.l_2.r.get((Integer) bandwidthGroups.get(3)));
        initialBitrates.put(10, (Long) ub.l_2.s.get((Integer) bandwidthGroups.get(4)));
        initialBitrates.put(9, (Long) ub.l_2.t.get((Integer) bandwidthGroups.get(5)));
        // Key 7 reuses the table and group of key 2, so both keys start with the same estimate.
        initialBitrates.put(7, (Long) wifiEstimates.get((Integer) bandwidthGroups.get(0)));

        final f0_2 clock = wb.c_2.a;
        final ub.l_2 bandwidthMeter = new ub.l_2(context, initialBitrates, 2000, clock, true);

        // Posting from the constructor means this setup runs only after construction returns, even
        // when the binder is built on the main thread.
        mainHandler.post(new h0_2(this, service, renderersFactory, trackSelector, bandwidthMeter));
    }


    /**
     * Once appContext is nulled here, connect() and play() are ignored, because both require a
     * non-null appContext.
     */
    @Override
    public final void release() {
        // A local copy lets the null check and the cancel use the same reference.
        final PlayerNotification current = playerNotification;
        if (current != null) {
            ((StreamPlayerNotification) current).cancel(12345678);
        }

        playerNotification = null;

        if (service != null)
            service.stopSelf();

        artwork     = null;
        application = null;
        appContext  = null;

        if (exoPlayer != null) {
            // The player work is posted, so it runs after release() has returned.
            mainHandler.post(new p1.a_2(this, 2));
        }

        cancelBufferingTimeout();

        setActive(false);
    }

    @Override
    public final AudioType getAudioType() {
        // LIVE_SEEKABLE requires both time shift and seekability; either one alone gives LIVE.
        return (this.hasTimeShift && this.seekable) ? AudioType.LIVE_SEEKABLE : AudioType.LIVE;
    }

    @Override
    public final long getDuration() {
        // A live stream has no fixed length, so this is always 0.
        return 0L;
    }

    @Override
    public final boolean isPlaying() {
        // stopped takes precedence over the playing flag.
        if (stopped) {
            return false;
        }

        return this.playing;
    }

    @Override
    public final void lowerVolume() {
        super.lowerVolume();

        if (exoPlayer != null)
            mainHandler.post(new n9.o_2(this, 2));
    }

    @Override
    public final void updatePlayer() {
        if (exoPlayer != null)
            mainHandler.post(new t2.b_2(this, 2));
    }

    /**
     * This is ignored when a worker thread already exists or the binder has been released.
     * Otherwise, BUFFERING and the connecting text go out before the new thread reports anything.
     */
    @Override
    public final void connect(final String url) {
        // Checked under the binder's monitor, the same lock play() takes.
        synchronized (this) {
            if (workerThread == null && appContext != null) {
                new Thread(new s9.f0_2(this, 1, url)).start();

                final PlayerNotification current = playerNotification;
                if (current != null) {
                    ((StreamPlayerNotification) current).update(notificationIcon, artwork,
                            appContext.getString(R.string.notification_connecting), notificationTitle,
                            notificationText, isPlaying(), false);
                }

                if (this.playerCallback != null)
                    this.playerCallback.onStateChanged(PlayerState.BUFFERING);

                notifyState(PlayerState.BUFFERING, null);

                setActive(true);
            }
        }
    }

    @Override
    public final void setNowPlaying(final String stationTitle, final String splashTitle, final String trackTitle, final String albumTitle, final boolean bookmarked) {
        super.setNowPlaying(stationTitle, splashTitle, trackTitle, albumTitle, bookmarked);
    }

    @Override
    public final void play() {
        synchronized (this) {
            // The monitor is reentrant, so the inner block on the same object adds no extra
            // locking.
            synchronized (this) {
                if (workerThread == null && appContext != null) {
                    // These flags are set before Thread.start(), so the started thread sees them.
                    this.playing = true;
                    suspended    = false;

                    new Thread(new g0_2(this)).start();
                }
            }
        }
    }

    @Override
    public final void stop() {
        super.stop();

        // Pending metadata and its scheduled delivery are dropped so that no stale entry is
        // delivered after stop.
        metadataQueue.clear();

        metadataHandler.removeCallbacks(metadataRunnable);

        suspended    = false;
        this.playing = false;

        // Clearing workerThread lets a later connect() or play() start a new thread, since both do
        // nothing while it is non-null.
        if (workerThread != null) {
            workerThread.interrupt();
            workerThread = null;
        }

        // Exceptions from posting are ignored so that STOPPED is still reported below.
        try {
            if (exoPlayer != null)
                mainHandler.post(new t2.g_2(this, 3));
        } catch (final Exception ex) {
        }

        // stopped is cleared again by the next player state change or error.
        this.stopped = true;

        if (this.playerCallback != null)
            this.playerCallback.onStateChanged(PlayerState.STOPPED);

        notifyState(PlayerState.STOPPED, null);

        setActive(false);
    }

    @Override
    public final void restoreVolume() {
        super.restoreVolume();

        if (exoPlayer != null) {
            mainHandler.post(new y2.l_2(this, 1));
        }
    }

    /**
     * Entries are queued only while a callback is registered. Delivery is scheduled only while
     * playing; otherwise the entry stays in the queue.
     */
    public final void addMetadataEntry(final String value) {
        if (playerCallback != null) {
            metadataQueue.add(new TimedEntry(
                    value,
                    new Date().getTime()
            ));

            if (isPlaying()) {
                // Even with zero delay, the runnable runs on the metadata handler's thread after
                // this call returns.
                metadataHandler.postDelayed(metadataRunnable, 0L);
            }
        }
    }

    @Override
    public final void onPlaybackParametersChanged(final x0_2 parameters) {
        parameters.toString();
    }

    @Override
    public final void onPlayerError(final PlaybackException ex) {
        ex.getMessage();
        final boolean b = ex.getCause() instanceof BehindLiveWindowException;
        ex.printStackTrace();

        // Any player error triggers a reconnect unless playback is suspended.
        if (!suspended) {
            reconnect();
            // stopped is cleared only after reconnect() has been called, so isPlaying stops
            // reporting false.
            stopped = false;
        }
    }

    /**
     * Any state report clears stopped, so isPlaying falls back to the playing flag.
     */
    @Override
    public final void onPlayerStateChanged(final boolean b, final int i) {
        stopped = false;

        switch (i) {

            // Idle
            case 1: {
                playing = false;
                break;
            }

            // Buffering
            case 2: {
                bufferingStartTime = System.currentTimeMillis();
                PlayerCallback callback = playerCallback;
                if (callback != null)
                    callback.onStateChanged(PlayerState.BUFFERING);

                notifyState(PlayerState.BUFFERING, null);
                stateChanged = true;
                refreshState();

                // playing stays true while buffering, so a rebuffer still counts as playing.
                playing = true;
                break;
            }

            // Ready
            case 3: {
               // While suspended, a ready state reports nothing and leaves the reconnect and retry
               // state untouched.
               if (!suspended) {
                   reconnecting       = false;

                   onStreamReady();
                   // The retry counter resets only once the stream reaches the ready state.
                   retryCount = 0;
                   final PlayerCallback callback = playerCallback;
                   if (callback != null)
                       callback.onStateChanged(PlayerState.PLAYING);

                   notifyState(PlayerState.PLAYING, null);

                   // A failure in refreshState is ignored here so that playing is still set to
                   // true.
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
            case 4: {
                final PlayerCallback callback2 = playerCallback;
                if (callback2 != null)
                    callback2.onStateChanged(PlayerState.STOPPED);

                notifyState(PlayerState.STOPPED, null);
                stateChanged = true;
                refreshState();

                playing = false;

                // An ended stream is reconnected rather than left stopped.
                reconnect();
                break;
            }
        }

        // The buffering timeout runs only while in state 2. Any other state cancels it, so it
        // cannot fire after the stream recovers, ends or goes idle.
        if (i == 2) {
            startBufferingTimeout();
        } else {
            cancelBufferingTimeout();
        }

        // refreshState runs again after the timeout update, so in states 2 to 4 it runs twice per
        // callback.
        refreshState();
    }

    @Override
    public final void onTimelineChanged(final i1_2 timeline, final int i) {
        // Timeline work is posted only while a player exists.
        if (exoPlayer != null && !timeline.p()) {
            mainHandler.post(new j0_2(this, timeline));
        }
    }

    /**
     * ID3 text and comment frames become "id:<id>,value:<value>", and URL frames add ",url:<url>".
     * For example, id TIT2 with value "Song" gives "id:TIT2,value:Song".
     */
    @Override
    public final void q(final Metadata metadata) {
        for (int i = 0; i < metadata.a.length; ++i) {
            final Metadata.Entry entry = metadata.a[i];
            if (entry instanceof TextInformationFrame) {
                final TextInformationFrame textInformationFrame = (TextInformationFrame) entry;
                if (textInformationFrame != null) {
                    final String addMes = new StringBuilder().append("id:").append(textInformationFrame.a_5).append(",value:").append(textInformationFrame.c).toString();
                    final String s = textInformationFrame.toString();
                    this.addMetadataEntry(addMes);
                }
            } else if (entry instanceof CommentFrame) {
                final CommentFrame commentFrame = (CommentFrame) entry;
                if (commentFrame != null) {

                    final String addMes = new StringBuilder().append("id:").append(commentFrame.a_5).append(",value:").append(commentFrame.d).toString();
                    final String s = commentFrame.toString();
                    this.addMetadataEntry(addMes);
                }
            } else if (entry instanceof UrlLinkFrame) {
                final UrlLinkFrame urlLinkFrame = (UrlLinkFrame) entry;
                if (urlLinkFrame != null) {

                    final String addMes = new StringBuilder().append("id:").append(urlLinkFrame.a_5).append(",value:").append(urlLinkFrame.b).append(",url:").append(urlLinkFrame.c).toString();
                    final String s = urlLinkFrame.toString();
                    this.addMetadataEntry(addMes);
                }
            } else if (entry instanceof IcyInfo) {
                // If decoding throws, the entry falls back to Arrays.toString of the raw bytes.
                // For example, bytes 65 and 66 give "[65, 66]" instead of "AB".
                String metadataString = Arrays.toString(((IcyInfo) entry).a);
                try {
                    // As US-ASCII, any byte above 127 decodes to the replacement character rather
                    // than throwing.
                    metadataString = new String(((IcyInfo) entry).a, StandardCharsets.US_ASCII);
                } catch (final Exception ex2) {
                    ex2.getMessage();
                }
                this.addMetadataEntry(metadataString);
            }
        }
    }

    @Override
    public final void f() {

    }

    @Override
    public final void t0() {

    }

    @Override
    public final void B() {
    }

    @Override
    public final void x0() {

    }

    @Override
    public final void y(final List list) {
    }

    @Override
    public final void onSeekProcessed() {

    }

    @Override
    public final void z0(final l0_2.a_2 eventTime, final boolean b) {

    }

    @Override
    public final void r0() {

    }

    @Override
    public final void onRepeatModeChanged(final int i) {
    }

    @Override
    public final void L() {
    }

    @Override
    public final void o0(final l0_2.a_2 eventTime, final String s) {
    }

    @Override
    public final void Z(final l0_2.a_2 eventTime, final boolean b) {

    }

    @Override
    public final void v() {
    }

    @Override
    public final void m(final l0_2.a_2 eventTime, final wa.f_2 loadEventInfo, final wa.g_2 mediaLoadData) {
    }

    @Override
    public final void d(final l0_2.a_2 eventTime, final boolean b) {

    }

    @Override
    public final void C0(final l0_2.a_2 eventTime, final boolean b, final int i) {

    }

    @Override
    public final void E0() {

    }

    @Override
    public final void j() {
    }

    @Override
    public final void K() {
    }

    @Override
    public final void R(final l0_2.a_2 eventTime) {

    }

    @Override
    public final void t(final l0_2.a_2 eventTime) {
    }

    @Override
    public final void onPlaybackStateChanged(final int i) {

    }

    @Override
    public final void s0() {

    }

    @Override
    public final void u0() {

    }

    @Override
    public final void J(final l0_2.a_2 eventTime, final int i) {

    }

    @Override
    public final void n0(final l0_2.a_2 eventTime, final int n, final int n1) {

    }

    @Override
    public final void a(final boolean b) {
    }

    @Override
    public final void k0(final l0_2.a_2 eventTime, final String s) {
    }

    @Override
    public final void m0() {

    }

    @Override
    public final void A0() {

    }

    @Override
    public final void H(final int n, final int n1) {
    }

    @Override
    public final void l(final l0_2.a_2 eventTime) {
    }

    @Override
    public final void b(final xb.s_2 videoSize) {
    }

    @Override
    public final void e0(final l0_2.a_2 eventTime, final int n) {

    }

    @Override
    public final void D() {
    }

    @Override
    public final void l0() {

    }

    @Override
    public final void U(final l0_2.a_2 eventTime) {

    }

    @Override
    public final void N() {
    }

    @Override
    public final void G() {
    }

    @Override
    public final void X(final int i, final int j) {
    }

    @Override
    public final void q0() {
    }

    @Override
    public final void i0(final l0_2.a_2 eventTime, final int i) {

    }

    @Override
    public final void j0(final l0_2.a_2 eventTime, final String s) {
    }

    @Override
    public final void I(final l0_2.a_2 eventTime, final int i) {
    }

    @Override
    public final void W(final l0_2.a_2 eventTime, final int n) {

    }

    @Override
    public final void h(final l0_2.a_2 eventTime) {
    }

    @Override
    public final void P(final l0_2.a_2 eventTime, final int n, final long j, final long j2) {

    }

    @Override
    public final void y0() {
    }

    @Override
    public final void S(final l0_2.a_2 eventTime, final wa.g_2 mediaLoadData) {

    }

    @Override
    public final void g0(final l0_2.a_2 eventTime, final Metadata metadata) {

    }

    @Override
    public final void p(final l0_2.a_2 eventTime, final float n) {
    }

    @Override
    public final void n(final l0_2.a_2 eventTime, final boolean b) {

    }

    @Override
    public final void v0(final l0_2.a_2 eventTime, final Format format) {

    }

    @Override
    public final void o(final l0_2.a_2 eventTime, final wa.f_2 loadEventInfo, final wa.g_2 mediaLoadData) {

    }

    @Override
    public final void onLoadingChanged(final boolean b) {
    }

    @Override
    public final void u() {
    }

    @Override
    public final void d0(final l0_2.a_2 eventTime, final Exception ex) {

    }

    @Override
    public final void g() {
    }

    @Override
    public final void Q(u9.d_2 decoderCounters) {
    }

    @Override
    public final void k(l0_2.a_2 eventTime, u9.d_2 decoderCounters) {
    }

    @Override
    public final void p0(l0_2.a_2 eventTime, int i) {
    }

    @Override
    public final void b0() {
    }

    @Override
    public final void onTracksChanged(TrackGroupArray trackGroupArray, sb.g_2 trackSelections) {
    }

    @Override
    public final void z(int i, y0_2.e_2 oldPosition, y0_2.e_2 newPosition, l0_2.a_2 eventTime) {
    }

    @Override
    public final void w0(l0_2.a_2 eventTime, wa.f_2 loadEventInfo, wa.g_2 mediaLoadData) {
    }

    @Override
    public final void c0(l0_2.a_2 eventTime, Format format) {
    }

    @Override
    public final void B0(l0_2.a_2 eventTime, PlaybackException playbackException) {
    }

    @Override
    public final void r() {
    }

    @Override
    public final void E(l0_2.a_2 eventTime, xb.s_2 videoSize) {
    }

    @Override
    public final void e(l0_2.a_2 eventTime, sb.g_2 trackSelections) {
    }

    @Override
    public final void i(l0_2.a_2 eventTime, wa.g_2 mediaLoadData) {
    }

    @Override
    public final void w() {
    }

    @Override
    public final void x() {
    }

    @Override
    public final void s(l0_2.a_2 eventTime, Object obj) {
    }

    @Override
    public final void A(l0_2.a_2 eventTime, wa.f_2 loadEventInfo, wa.g_2 mediaLoadData, IOException iOException) {
    }

    @Override
    public final void F(l0_2.a_2 eventTime) {
    }

    @Override
    public final void O() {
    }

    @Override
    public final void C(l0_2.a_2 eventTime) {
    }

    @Override
    public final void D0() {
    }

    @Override
    public final void M() {
    }

    @Override
    public final void V(l0_2.a_2 eventTime, x0_2 parameters) {
    }

    @Override
    public final void a0(l0_2.a_2 eventTime) {
    }

    @Override
    public final void f0(l0_2.a_2 eventTime, String s) {
    }

    @Override
    public final void h0(int i, l0_2.a_2 eventTime) {
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException error) {

    }

    @Override
    public final void onEvents(y0_2 player, y0_2.c_2 events) {
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
    }

    @Override
    public final void onIsLoadingChanged(boolean isLoading) {

    }

    @Override
    public final void onMediaItemTransition(n0 mediaItem, int reason) {

    }

    @Override
    public final void onPositionDiscontinuity(y0_2.e_2 oldPosition, y0_2.e_2 newPosition, int reason) {

    }

    @Override
    public final void onMediaMetadataChanged(o0_2 mediaMetadata) {
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public final void onStaticMetadataChanged(List metadataList) {

    }

    @Override
    public final void onVolumeChanged(float volume) {
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {

    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

    }

    @Override
    public final void onAvailableCommandsChanged(y0_2.a_2 availableCommands) {
    }
}
