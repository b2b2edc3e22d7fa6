package app.util

import android.net.Uri
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.obleno.common.CommonContext
import com.obleno.common.Utils
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors

/**
 * Part of the ad SDK's replacement: downloads ad assets ahead of play into a media cache
 * (ExoPlayer's cache and download manager), one download per URL, and tells each asset's
 * listeners when its download ends or fails.
 */
object CacheHelper : DownloadManager.Listener {
    interface Listener {
        fun onStart(urlString: String)
        fun onFinish(urlString: String)
        fun onError(urlString: String, error: Error)
    }

    private val databaseProvider by lazy { StandaloneDatabaseProvider(CommonContext.context) }
    val cache: Cache by lazy { SimpleCache(File(CommonContext.context.cacheDir, "ad-assets"), NoOpCacheEvictor(), databaseProvider) }
    val downloadListeners = ConcurrentHashMap<String, MutableCollection<Listener>>()
    val downloadManager: DownloadManager? by lazy {
        DownloadManager(CommonContext.context, databaseProvider, cache,
            DefaultHttpDataSource.Factory().setUserAgent(Utils.defaultUserAgent), Executors.newSingleThreadExecutor()).apply {
            requirements = Requirements(0)
            addListener(this@CacheHelper)
        }
    }

    fun startDownload(urlString: String, listener: Listener) {
        downloadListeners.getOrPut(urlString) { CopyOnWriteArraySet() }.add(listener)
        downloadManager?.addDownload(DownloadRequest.Builder(urlString, Uri.parse(urlString)).build())
        listener.onStart(urlString)
    }

    fun stopDownload(id: String) {
        downloadManager?.setStopReason(id, 1)
    }

    override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
        val urlString = download.request.id
        when (download.state) {
            Download.STATE_COMPLETED -> downloadListeners[urlString]?.forEach { it.onFinish(urlString) }
            Download.STATE_FAILED -> downloadListeners[urlString]?.forEach { it.onError(urlString, Error(finalException)) }
        }
    }
}
