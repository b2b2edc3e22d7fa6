/*
 * Wraps one ExoPlayer instance behind the AdPlayer interface and plays a queue of ad video URLs,
 * keeping two parallel lists: assets holds each URL with its load state, and mediaSources holds
 * the playable sources the player reads through one ConcatenatingMediaSource. Callers fill the
 * queue either with load, which holds a single item, or with enqueue and dequeue, which edit both
 * lists at shifted indices. The player's state, position and load callbacks arrive back on this
 * same object, update status and playingIndex, and are passed on to weakly held AdPlayer
 * listeners. The shared counters tie the lists together: a player window index i is
 * mediaSources[i] and assets[i + indexOffset], where indexOffset counts assets whose sources were
 * dropped after a load error. When caching is hinted, URLs are prefetched through CacheHelper and
 * progressive playback reads from that cache.
 */
package com.obleno.player

import android.net.Uri
import android.view.Surface
import app.util.CacheHelper
import com.obleno.common.AdPlayer
import com.obleno.common.CommonContext
import com.obleno.common.Utils
import com.obleno.common.macro.PlayerCapabilities
import com.obleno.common.macro.PlayerState
import com.obleno.common.video.AdVideoState
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.IllegalSeekPositionException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.emsg.EventMessage
import com.google.android.exoplayer2.metadata.icy.IcyInfo
import com.google.android.exoplayer2.metadata.id3.ApicFrame
import com.google.android.exoplayer2.metadata.id3.CommentFrame
import com.google.android.exoplayer2.metadata.id3.GeobFrame
import com.google.android.exoplayer2.metadata.id3.Id3Frame
import com.google.android.exoplayer2.metadata.id3.PrivFrame
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame
import com.google.android.exoplayer2.metadata.id3.UrlLinkFrame
import com.google.android.exoplayer2.source.BaseMediaSource
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoSize
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The class registers itself with its own player in init, so one instance is both the controller
 * callers drive and the sink for every player, analytics and download event.
 */
class InternalAdPlayer : AdPlayer, Player.Listener, AnalyticsListener,
    CacheHelper.Listener {

    enum class AssetState { INITIALIZED, LOADING, COMPLETED, FAILED, CANCELED }

    /**
     * Makes onLoading and onLoadingFinished fire at most once per asset and in that order:
     * onLoadStarted moves NONE to LOADING, and notifyLoadingFinished moves only LOADING to
     * LOADING_FINISHED.
     */
    enum class LastLoadingCallbackSent { NONE, LOADING, LOADING_FINISHED }

    /**
     * Each asset sits indexOffset places after its source in mediaSources; every insert and remove
     * touches both lists at those indices.
     */
    data class Asset(
        var urlString: String,
        var assetState: AssetState,
        var lastLoadingCallbackSent: LastLoadingCallbackSent = LastLoadingCallbackSent.NONE
    )

    override val name = "InternalAdPlayer"
    override val version = "1.1.0"
    /**
     * Only set through setVideoState; getPlayerState reads it to report FULLSCREEN.
     */
    @JvmField
    var videoState: AdVideoState? = null
    /**
     * Track length in seconds, null until the first READY state after a reset, then refreshed on
     * every move to the next track.
     */
    @JvmField
    var duration: Double? = null
    @JvmField
    val playerCapabilities: List<PlayerCapabilities> = listOf(
        PlayerCapabilities.SKIP,
        PlayerCapabilities.MUTE,
        PlayerCapabilities.FULLSCREEN
    )
    /**
     * When true, enqueue starts downloads, createMediaSource builds cache-backed progressive
     * sources, play stops running downloads and dequeue drops cached data; sources built earlier
     * keep the factory they were built with.
     */
    @JvmField
    var cacheAssetsHint = true
    /**
     * Chooses the mode: load acts only when this is false and enqueue only when it is true; it
     * also decides whether load callbacks carry an asset index or null.
     */
    @JvmField
    var enqueueEnabledHint = true
    @JvmField
    val bufferingWhilePaused = true
    /**
     * Written by the state callbacks, seekToTrackEnd and download errors; reset puts it back to
     * INITIALIZED.
     */
    var status = AdPlayer.Status.INITIALIZED
    /**
     * Weak references keep the player from holding listeners alive; cleared entries are pruned on
     * add and remove and skipped when events are sent.
     */
    var listeners = ConcurrentLinkedQueue<WeakReference<AdPlayer.Listener>>()
    val player = SimpleExoPlayer.Builder(CommonContext.context).build()
    /**
     * Every edit is made under this object's lock; once handed to the player, later inserts reach
     * playback without calling prepare again.
     */
    val mediaSources = ConcatenatingMediaSource()
    val assets = CopyOnWriteArrayList<Asset>()
    /**
     * Window index of the current track in mediaSources, -1 while nothing is queued; inserts and
     * removals at or before it shift it so it keeps pointing at the same track.
     */
    var playingIndex = -1
    /**
     * Set before position jumps the code starts, so the BUFFERING and READY pair they cause does
     * not reach listeners as onBuffering and onBufferingFinished; cleared at the next READY or
     * when the seek throws.
     */
    var seeking = false
    /**
     * Grows by one per source dropped in onLoadError in queue mode and shrinks when such an asset
     * is dequeued; for example with offset 1, asset 3 plays as window 2.
     */
    var indexOffset = 0

    /**
     * Both registrations are needed: Player.Listener gives state, position and metadata events,
     * AnalyticsListener gives the per-window load events.
     */
    init {
        player.addListener(this)
        player.addAnalyticsListener(this)
    }

    /**
     * Single-item mode replaces whatever was queued with this one URL.
     */
    override fun load(urlString: String) {
        if (!enqueueEnabledHint) {
            // reset clears playWhenReady, so the earlier value is saved and put back; a caller
            // that already asked to play keeps playing the new item.
            val playWhenReady = player.playWhenReady
            reset()
            player.playWhenReady = playWhenReady

            assets.add(Asset(urlString, AssetState.INITIALIZED))
            val source = createMediaSource(urlString)
            synchronized(mediaSources) {
                mediaSources.addMediaSource(mediaSources.size, source)
            }

            // playingIndex 0 lets the first BUFFERING set status, and seeking keeps that initial
            // buffering from being reported as onBuffering.
            playingIndex = 0
            seeking = true
            player.setMediaSource(mediaSources)
            player.prepare()
        }
    }

    override fun enqueue(urlString: String, index: Int) {
        // The download starts before the mode check, so it runs even when enqueue then ignores the
        // index; raw resources are never downloaded.
        if (cacheAssetsHint && !urlString.startsWith("rawresource://", true)) {
            CacheHelper.startDownload(urlString, this)
        }

        // An index equal to assets.size appends; any other out-of-range index, or one before the
        // assets whose sources were dropped, is ignored.
        if (enqueueEnabledHint && index in indexOffset..assets.size) {
            // index counts in asset space and the source goes index - indexOffset places in: with
            // offset 1 and three assets, enqueue at 3 adds asset 3 and source 2.
            assets.add(index, Asset(urlString, AssetState.INITIALIZED))
            val source = createMediaSource(urlString)
            synchronized(mediaSources) {
                mediaSources.addMediaSource(index - indexOffset, source)
            }

            // An insert at or before the playing source pushes it right: playingIndex 1 with a
            // source inserted at 0 becomes 2. On an empty list -1 never matches, since the source
            // index is at least 0.
            if (playingIndex >= index - indexOffset) {
                playingIndex++
            }

            // When this insert leaves exactly one source, the concatenation is handed to the
            // player and prepared, with the same silent first buffering as load.
            if (mediaSources.size == 1) {
                playingIndex = 0
                seeking = true
                player.setMediaSource(mediaSources)
                player.prepare()
            }
        }
    }

    /**
     * index counts in asset space; an out-of-range index changes nothing.
     */
    override fun dequeue(index: Int) {
        if (index in 0 until assets.size) {
            if (cacheAssetsHint) {
                val url = assets[index].urlString
                if (!url.startsWith("rawresource://", true)) {
                    CacheHelper.cache.removeResource(url)
                    CacheHelper.downloadListeners[url]?.clear()
                }
            }
            assets.removeAt(index)
            // An asset before indexOffset has no source left, so only the offset shrinks.
            if (index < indexOffset) {
                // Returning here also leaves playingIndex alone, since no source moved.
                indexOffset--
                return
            }
            synchronized(mediaSources) {
                mediaSources.removeMediaSource(index - indexOffset)
            }

            // Removal at or before the playing source shifts it left, including removal of the
            // playing source itself: playingIndex 2 with source 1 removed becomes 1.
            if (playingIndex >= index - indexOffset) {
                playingIndex--
            }
        }
    }

    /**
     * Stops playback and empties both lists and every counter, returning to the state of a fresh
     * instance; listeners and hints are kept.
     */
    override fun reset() {
        with(player) { stop(); clearMediaItems() }
        player.playWhenReady = false
        status = AdPlayer.Status.INITIALIZED
        duration = null
        synchronized(mediaSources) {
            mediaSources.removeMediaSourceRange(0, mediaSources.size)
        }
        assets.clear()
        indexOffset = 0
        playingIndex = -1
        seeking = false
    }

    override fun status(): AdPlayer.Status {
        return status
    }

    override fun getCurrentTime(): Double {
        // ExoPlayer reports milliseconds; 1500 becomes 1.5 seconds.
        return player.currentPosition.toDouble() / 1000
    }

    override fun getDuration(): Double? {
        return duration
    }

    override fun setVolume(volume: Float) {
        player.volume = volume
    }

    override fun getVolume(): Float {
        return player.volume
    }

    /**
     * A listener already registered is not added twice, so each event reaches it once.
     */
    override fun addListener(listener: AdPlayer.Listener) {
        removeClearedListeners()

        for (currentListener in listeners) {
            if (currentListener.get() == listener) {
                return
            }
        }

        listeners.add(WeakReference(listener))
    }

    /**
     * Only the first match is removed, which suffices because addListener stores no duplicates.
     */
    override fun removeListener(listener: AdPlayer.Listener) {
        removeClearedListeners()

        for (currentListener in listeners) {
            if (currentListener.get() == listener) {
                listeners.remove(currentListener)
                break
            }
        }
    }

    /**
     * With caching hinted, each download the manager is running is stopped by its request id
     * before playback starts; with no download manager nothing is stopped.
     */
    override fun play() {
        if (cacheAssetsHint) {
            val downloads = CacheHelper.downloadManager?.currentDownloads
            downloads?.forEach { download ->
                val id = download.request.id
                CacheHelper.stopDownload(id)
                download.request.uri.toString()
                download.percentDownloaded
            }
        }
        player.playWhenReady = true
    }

    override fun pause() {
        player.playWhenReady = false
    }

    override fun setVideoSurface(surface: Surface) {
        player.setVideoSurface(surface)
    }

    override fun clearVideoSurface(surface: Surface) {
        player.clearVideoSurface(surface)
    }

    /**
     * Jumps to the start of the next window; on success onPositionDiscontinuity sends
     * onSeekToTrackEnd and advances playingIndex.
     */
    override fun seekToTrackEnd() {
        try {
            seeking = true
            // ExoPlayer 2.19 ignores a seek past the last window where 2.15 threw; throw as 2.15 did
            player.currentTimeline.takeIf { !it.isEmpty && playingIndex + 1 >= it.windowCount }?.let { throw IllegalSeekPositionException(it, playingIndex + 1, 0) }
            player.seekTo(playingIndex + 1, 0)
        } catch (ignored: Exception) {
            seeking = false
            if (status != AdPlayer.Status.FINISHED) {
                status = AdPlayer.Status.FINISHED
                for (currentListener in listeners) {
                    currentListener.get()?.onSeekToTrackEnd(playingIndex + indexOffset)
                }
            }
        }
    }

    override fun seekTo(timeSeconds: Double) {
        try {
            seeking = true
            // Seconds become milliseconds in the current window, for example 2.5 becomes 2500.
            with(player) { seekTo(currentWindowIndex, (timeSeconds * 1000).toLong()) }
        } catch (ignored: Exception) {
            seeking = false
        }
    }

    override fun setCacheAssetsHint(cacheAssetsHint: Boolean) {
        this.cacheAssetsHint = cacheAssetsHint
    }

    override fun getCacheAssetsHint(): Boolean {
        return cacheAssetsHint
    }

    override fun setEnqueueEnabledHint(enqueueEnabledHint: Boolean) {
        this.enqueueEnabledHint = enqueueEnabledHint
    }

    override fun getEnqueueEnabledHint(): Boolean {
        return enqueueEnabledHint
    }

    override fun isBufferingWhilePaused(): Boolean {
        return bufferingWhilePaused
    }

    override fun getPlayerCapabilities(): List<PlayerCapabilities> {
        return playerCapabilities
    }

    /**
     * Builds a new list on each call; it always holds one of FOREGROUND or BACKGROUND, plus
     * FULLSCREEN and MUTED when they apply, where muted means a volume of exactly 0.
     */
    override fun getPlayerState(): List<PlayerState> {
        return mutableListOf<PlayerState>().apply {
            if (videoState == AdVideoState.FULLSCREEN) add(PlayerState.FULLSCREEN)
            if (player.volume == 0f) add(PlayerState.MUTED)
            if (CommonContext.isInForeground) {
                add(PlayerState.FOREGROUND)
            } else {
                add(PlayerState.BACKGROUND)
            }
        }
    }

    /**
     * Removing through the queue while iterating is allowed because ConcurrentLinkedQueue
     * iterators are weakly consistent and never throw ConcurrentModificationException.
     */
    fun removeClearedListeners() {
        val iterator = listeners.iterator()
        while (iterator.hasNext()) {
            val listener = iterator.next()
            if (listener.get() == null) {
                listeners.remove(listener)
            }
        }
    }

    /**
     * Picks the data source from the URL: raw resources and file URLs are read directly, other
     * URLs go over HTTP with a source type taken from the path.
     */
    fun createMediaSource(urlString: String): BaseMediaSource {
        val rawUri = Uri.parse(urlString)
        // The query is stripped only for type detection, so a URL ending in .m3u8 followed by a
        // query string is still seen as HLS; the media item keeps the full URL as both URI and
        // mediaId, and mediaId is what later code compares against load URIs and download keys.
        val uri = Uri.parse(urlString).buildUpon().clearQuery().build()
        val mediaItem = MediaItem.Builder().setMediaId(urlString).setUri(rawUri).build()
        if (urlString.startsWith("rawresource://", true)) {
            // Constant-bitrate seeking lets the extractor seek in files that carry no seek table.
            val extractorsFactory = DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)
            return ProgressiveMediaSource.Factory(
                DataSource.Factory { RawResourceDataSource(CommonContext.context) },
                extractorsFactory
            ).createMediaSource(mediaItem)
        }
        if (urlString.startsWith("file:///", true)) {
            val extractorsFactory = DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)
            return ProgressiveMediaSource.Factory(
                DataSource.Factory { FileDataSource() },
                extractorsFactory
            ).createMediaSource(mediaItem)
        }

        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent(Utils.defaultUserAgent)
        // inferContentType goes by the file extension; anything not DASH, SmoothStreaming or HLS
        // is played as a progressive file.
        return when (Util.inferContentType(uri)) {
            C.TYPE_DASH -> DashMediaSource.Factory(dataSourceFactory)
                .createMediaSource(mediaItem)
            C.TYPE_SS -> SsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(mediaItem)
            C.TYPE_HLS -> HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(mediaItem)
            else -> {
                val extractorsFactory = DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)
                // The cache is filled by the downloads enqueue starts; playback itself writes
                // nothing to it.
                if (cacheAssetsHint) {
                    // Read-only cache that blocks while the asset is being downloaded
                    ProgressiveMediaSource.Factory(
                        CacheDataSource.Factory()
                            .setCache(CacheHelper.cache)
                            .setUpstreamDataSourceFactory(dataSourceFactory)
                            .setCacheWriteDataSinkFactory(null)
                            .setFlags(CacheDataSource.FLAG_BLOCK_ON_CACHE),
                        extractorsFactory
                    ).createMediaSource(mediaItem)
                } else {
                    ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                        .createMediaSource(mediaItem)
                }
            }
        }
    }

    /**
     * index counts in asset space; the state becomes COMPLETED every time, but listeners hear
     * onLoadingFinished only if onLoading was sent for this asset and finishing was not sent yet.
     */
    fun notifyLoadingFinished(index: Int) {
        if (index in 0 until assets.size) {
            val asset = assets[index]
            asset.assetState = AssetState.COMPLETED
            if (asset.lastLoadingCallbackSent == LastLoadingCallbackSent.LOADING) {
                asset.lastLoadingCallbackSent = LastLoadingCallbackSent.LOADING_FINISHED
                // In single-item mode listeners get null instead of an index.
                val callbackIndex = if (enqueueEnabledHint) index else null
                for (currentListener in listeners) {
                    currentListener.get()?.onLoadingFinished(callbackIndex)
                }
            }
        }
    }

    /**
     * A track can start many loads, but onLoading fires only for the first; windowIndex counts
     * sources, so the asset sits indexOffset places later.
     */
    override fun onLoadStarted(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        val index = eventTime.windowIndex
        if (index in 0 until assets.size) {
            val asset = assets[index + indexOffset]
            asset.assetState = AssetState.LOADING
            if (asset.lastLoadingCallbackSent == LastLoadingCallbackSent.NONE) {
                asset.lastLoadingCallbackSent = LastLoadingCallbackSent.LOADING
                val callbackIndex = if (enqueueEnabledHint) index + indexOffset else null
                for (currentListener in listeners) {
                    currentListener.get()?.onLoading(callbackIndex)
                }
            }
        }
    }

    override fun onLoadError(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
        val index = eventTime.windowIndex
        if (index in 0 until assets.size) {
            val asset = assets[index + indexOffset]
            asset.assetState = AssetState.FAILED
            // The source is dropped only when its mediaId equals the failing URI, so a failed
            // secondary load, such as a segment inside a stream, leaves the source in place while
            // the error is still reported.
            if (index in 0 until mediaSources.size) {
                val url = mediaSources.getMediaSource(index).mediaItem.mediaId
                if (url == loadEventInfo.uri.toString()) {
                    synchronized(mediaSources) {
                        mediaSources.removeMediaSource(index)
                    }
                    // The asset stays in the list while its source is gone, so in queue mode the
                    // offset grows to keep later windows pointing at their assets; in single-item
                    // mode it stays 0.
                    if (enqueueEnabledHint) {
                        indexOffset++
                    }
                }
            }
            val errorMessage = "ExoPlayer failed to load media: ${loadEventInfo.uri} with ${error.message}"
            for (currentListener in listeners) {
                currentListener.get()?.onError(errorMessage)
            }
        }
    }

    /**
     * Only the asset state changes here; listeners hear nothing of a cancelled load.
     */
    override fun onLoadCanceled(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        val index = eventTime.windowIndex
        if (index in 0 until assets.size) {
            val asset = assets[index + indexOffset]
            asset.assetState = AssetState.CANCELED
        }
    }

    override fun onLoadCompleted(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        // Converts the window index to asset space; notifyLoadingFinished ignores repeats for the
        // same asset.
        notifyLoadingFinished(eventTime.windowIndex + indexOffset)
    }


    // Player.Listener implementation

    override fun onPlayerError(error: PlaybackException) {
        // Any playback error moves status to FAILED, and listeners get the message with the full
        // stack trace.
        status = AdPlayer.Status.FAILED
        val errorMessage = "Something went wrong with obleno ad player: " + Utils.printStackTraceInString(error)
        for (currentListener in listeners) {
            currentListener.get()?.onError(errorMessage)
        }
    }

    /**
     * Maps the combined playWhenReady and playback state onto status and listener callbacks, and
     * runs on every change of either value.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_IDLE -> {
                status = AdPlayer.Status.INITIALIZED
            }
            Player.STATE_BUFFERING -> {
                // Buffering before any track is placed leaves status as it is.
                if (playingIndex >= 0) {
                    status = AdPlayer.Status.BUFFERING
                    if (!seeking) {
                        for (currentListener in listeners) {
                            currentListener.get()?.onBuffering()
                        }
                    }
                }
            }
            Player.STATE_READY -> {
                if (duration == null) {
                    // Milliseconds become seconds, read once per reset here; later tracks refresh
                    // it in onPositionDiscontinuity.
                    duration = player.duration.toDouble() / 1000
                }
                if (status == AdPlayer.Status.BUFFERING) {
                    status = AdPlayer.Status.BUFFERING_FINISHED
                    // A READY that closes a seek started here only clears the flag, so listeners
                    // see no buffering pair for it.
                    if (seeking) {
                        seeking = false
                    } else {
                        for (currentListener in listeners) {
                            currentListener.get()?.onBufferingFinished()
                        }
                    }
                }
                if (playWhenReady) {
                    if (status != AdPlayer.Status.PLAYING) {
                        val lastStatus = status
                        status = AdPlayer.Status.PLAYING
                        // Coming back from PAUSED is a resume; from any other status it is the
                        // track's first play, which also closes its loading callbacks before
                        // onPlay.
                        if (lastStatus == AdPlayer.Status.PAUSED) {
                            for (currentListener in listeners) {
                                currentListener.get()?.onResume()
                            }
                        } else {
                            notifyLoadingFinished(playingIndex + indexOffset)
                            for (currentListener in listeners) {
                                currentListener.get()?.onPlay()
                            }
                        }
                    }
                } else if (!playWhenReady && status == AdPlayer.Status.PLAYING) {
                    status = AdPlayer.Status.PAUSED
                    for (currentListener in listeners) {
                        currentListener.get()?.onPause()
                    }
                }
            }
            Player.STATE_ENDED -> {
                // At the end playWhenReady is still true, so it is cleared first; that change
                // brings this callback back with ENDED and false, where FINISHED and onEnded are
                // sent once.
                if (playWhenReady) {
                    player.playWhenReady = false
                } else if (status != AdPlayer.Status.FINISHED) {
                    status = AdPlayer.Status.FINISHED
                    for (currentListener in listeners) {
                        currentListener.get()?.onEnded()
                    }
                }
            }
        }
    }

    /**
     * An automatic transition and a seek to another track move playingIndex one track forward and
     * refresh duration. On such a seek, onSeekToTrackEnd gets the index of the track being left.
     */
    override fun onPositionDiscontinuity(reason: Int) {
        val transitionedNextTrack: Boolean = when (reason) {
            Player.DISCONTINUITY_REASON_AUTO_TRANSITION -> {
                playingIndex++
                duration = player.duration.toDouble() / 1000
                for (currentListener in listeners) {
                    currentListener.get()?.onTrackChanged(playingIndex + indexOffset)
                }
                true
            }
            // A seek inside the current window is not a track change.
            Player.DISCONTINUITY_REASON_SEEK -> if (player.currentWindowIndex == playingIndex) false else {
                for (currentListener in listeners) {
                    currentListener.get()?.onSeekToTrackEnd(playingIndex + indexOffset)
                }
                playingIndex++
                duration = player.duration.toDouble() / 1000
                true
            }
            else -> {
                false
            }
        }

        // After a move to the next track, the download for the track just left, keyed by its
        // mediaId, is stopped.
        if (cacheAssetsHint && transitionedNextTrack) {
            if (playingIndex - 1 in 0 until mediaSources.size) {
                val urlString = mediaSources.getMediaSource(playingIndex - 1).mediaItem.mediaId
                CacheHelper.stopDownload(urlString)
            }
        }
    }

    override fun onVolumeChanged(volume: Float) {
        for (currentListener in listeners) {
            currentListener.get()?.onVolumeChanged(volume)
        }
    }

    /**
     * Turns the VideoSize object into the four-value form; only width and height reach listeners.
     */
    override fun onVideoSizeChanged(videoSize: VideoSize) =
        onVideoSizeChanged(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio)

    fun onVideoSizeChanged(
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
        for (currentListener in listeners) {
            currentListener.get()?.onVideoSizeChanged(this, width, height)
        }
    }

    /**
     * Rebuilds a TrackGroupArray from the Tracks groups; the selection array passed on is empty
     * and unused.
     */
    override fun onTracksChanged(tracks: Tracks) =
        onTracksChanged(TrackGroupArray(*tracks.groups.map { it.mediaTrackGroup }.toTypedArray()), TrackSelectionArray())

    /**
     * Scans the metadata of every format in every group for text frames with description RAD; each
     * match goes to listeners as its own one-item list, so one tracks change can give several
     * calls.
     */
    fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
        for (group in 0 until trackGroups.length) {
            val trackGroup = trackGroups[group]
            for (track in 0 until trackGroup.length) {
                trackGroup.getFormat(track).metadata?.let { metaData ->
                    for (index in 0 until metaData.length()) {
                        val frame: Metadata.Entry = metaData[index]
                        if (frame is TextInformationFrame) {
                            val metaDataItems = mutableListOf<AdPlayer.MetadataItem>()
                            if (frame.description == "RAD") {
                                metaDataItems.add(AdPlayer.MetadataItem("RAD", frame.value))

                                for (currentListener in listeners) {
                                    currentListener.get()?.onMetadata(metaDataItems)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns the supported metadata entries into key and value items, skipping empty fields and
     * other entry types; listeners are called even when the list ends up empty.
     */
    override fun onMetadata(metadata: Metadata) {
        val metaDataItems = mutableListOf<AdPlayer.MetadataItem>()
        for (index in 0 until metadata.length()) {
            when (val entry = metadata[index]) {
                is IcyInfo -> {
                    entry.title?.let { title -> AdPlayer.MetadataItem("title", title) }
                        ?.let { metaDataItems.add(it) }
                    entry.url?.let { url -> AdPlayer.MetadataItem("url", url) }
                        ?.let { metaDataItems.add(it) }
                }
                is TextInformationFrame -> {
                    entry.value.takeIf { it.isNotEmpty() }?.let { value -> AdPlayer.MetadataItem("value", value) }
                        ?.let { metaDataItems.add(it) }
                    entry.description.takeIf { !it.isNullOrEmpty() }?.let { description -> AdPlayer.MetadataItem("description", description) }
                        ?.let { metaDataItems.add(it) }
                }
                is UrlLinkFrame -> {
                    continue
                }
                is PrivFrame -> {
                    continue
                }
                is GeobFrame -> {
                    continue
                }
                is ApicFrame -> {
                    entry.description.takeIf { !it.isNullOrEmpty() }?.let { description -> AdPlayer.MetadataItem("description", description) }
                        ?.let { metaDataItems.add(it) }
                    entry.mimeType.takeIf { it.isNotEmpty() }?.let { mimeType -> AdPlayer.MetadataItem("mimeType", mimeType) }
                        ?.let { metaDataItems.add(it) }
                }
                is CommentFrame -> {
                    entry.text.takeIf { it.isNotEmpty() }?.let { text -> AdPlayer.MetadataItem("text", text) }
                        ?.let { metaDataItems.add(it) }
                }
                is Id3Frame -> {
                    continue
                }
                is EventMessage -> {
                    continue
                }
                else -> {
                    continue
                }
            }
        }
        for (currentListener in listeners) {
            currentListener.get()?.onMetadata(metaDataItems)
        }
    }



    // CacheHelper.Listener implementation

    override fun onStart(urlString: String) {
    }

    /**
     * Finished downloads need no action; playback reads the cache through the source built in
     * createMediaSource.
     */
    override fun onFinish(urlString: String) {
    }

    /**
     * A failed download marks the whole player FAILED; when the error has no message, the URL is
     * named instead.
     */
    override fun onError(urlString: String, error: Error) {
        status = AdPlayer.Status.FAILED
        for (currentListener in listeners) {
            currentListener.get()?.onError(error.localizedMessage ?: "Download Failed for $urlString")
        }
    }

    override fun setVideoState(videoState: AdVideoState) {
        this.videoState = videoState
    }

    /**
     * Returns a fixed text matching name and version.
     */
    override fun toString(): String {
        return "InternalAdPlayer (name = InternalAdPlayer, version = 1.1.0)"
    }
}
