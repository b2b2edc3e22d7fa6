package com.obleno.common

import android.view.Surface
import com.obleno.common.macro.PlayerCapabilities
import com.obleno.common.macro.PlayerState
import com.obleno.common.video.AdVideoState

/**
 * Part of the ad SDK's replacement (the SDK's own classes cannot be had): the player interface
 * through which the SDK drives an ad player, with the members its players implement.
 */
interface AdPlayer {
    val name: String
    val version: String

    fun load(urlString: String)
    fun enqueue(urlString: String, index: Int)
    fun dequeue(index: Int)
    fun reset()
    fun play()
    fun pause()
    fun seekToTrackEnd()
    fun seekTo(timeSeconds: Double)
    fun status(): Status
    fun getCurrentTime(): Double
    fun getDuration(): Double?
    fun setVolume(volume: Float)
    fun getVolume(): Float
    fun addListener(listener: Listener)
    fun removeListener(listener: Listener)
    fun setVideoSurface(surface: Surface)
    fun clearVideoSurface(surface: Surface)
    fun setCacheAssetsHint(cacheAssetsHint: Boolean)
    fun getCacheAssetsHint(): Boolean
    fun setEnqueueEnabledHint(enqueueEnabledHint: Boolean)
    fun getEnqueueEnabledHint(): Boolean
    fun isBufferingWhilePaused(): Boolean
    fun getPlayerCapabilities(): List<PlayerCapabilities>
    fun getPlayerState(): List<PlayerState>
    fun setVideoState(videoState: AdVideoState)

    enum class Status { INITIALIZED, BUFFERING, BUFFERING_FINISHED, PLAYING, PAUSED, FINISHED, FAILED }

    data class MetadataItem(val key: String, val value: String)

    interface Listener {
        fun onLoading(index: Int?)
        fun onLoadingFinished(index: Int?)
        fun onBuffering()
        fun onBufferingFinished()
        fun onPlay()
        fun onPause()
        fun onResume()
        fun onEnded()
        fun onTrackChanged(index: Int)
        fun onSeekToTrackEnd(index: Int)
        fun onVolumeChanged(volume: Float)
        fun onVideoSizeChanged(adPlayer: AdPlayer, width: Int, height: Int)
        fun onMetadata(metadataList: List<MetadataItem>)
        fun onError(error: String)
    }
}
