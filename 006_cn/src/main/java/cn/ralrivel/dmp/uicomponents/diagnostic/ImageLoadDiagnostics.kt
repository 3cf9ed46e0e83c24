/*
 * Times the stages of Coil's image pipeline for each request. Each start callback stores
 * SystemClock.elapsedRealtime() in one of three maps keyed by the request's identity hash, and the
 * matching end callback removes that entry and logs the difference. onSuccess logs the total time
 * from onStart. onError and onCancel clear all three maps. Because keys come from object identity,
 * only the same ImageRequest instance links a start to its end.
 */
package cn.ralrivel.dmp.uicomponents.diagnostic

import android.os.SystemClock
import android.util.Log
import coil3.EventListener
import coil3.decode.DecodeResult
import coil3.decode.Decoder
import coil3.fetch.FetchResult
import coil3.fetch.Fetcher
import coil3.request.ErrorResult
import coil3.request.ImageRequest
import coil3.request.Options
import coil3.request.SuccessResult
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Coil 图片加载诊断工具。
 *
 * 作为 EventListener 记录图片加载的关键阶段耗时，
 * 帮助分析从 fetch → decode → success/error 的完整流程。
 */
class ImageLoadDiagnostics : EventListener() {

    /**
     * ConcurrentHashMap lets callbacks for different requests add and remove entries without
     * outside locking.
     */
    private val requestStarts = ConcurrentHashMap<Int, Long>()
    private val fetchStarts = ConcurrentHashMap<Int, Long>()
    private val decodeStarts = ConcurrentHashMap<Int, Long>()

    override fun onStart(request: ImageRequest) {
        requestStarts[request.identity()] = SystemClock.elapsedRealtime()
    }

    override fun fetchStart(request: ImageRequest, fetcher: Fetcher, options: Options) {
        fetchStarts[request.identity()] = SystemClock.elapsedRealtime()
    }

    override fun fetchEnd(request: ImageRequest, fetcher: Fetcher, options: Options, result: FetchResult?) {
        // With no recorded start there is nothing to time, so nothing is logged; remove also keeps
        // the map from growing.
        val start = fetchStarts.remove(request.identity()) ?: return
        // Example: a start of 1000 and an end of 1250 log duration=250ms.
        val duration = SystemClock.elapsedRealtime() - start
        Log.d(
            TAG,
            "fetchEnd model=${request.data.formatModel()} size=${options.size} fileSize=${request.data.fileSize()} duration=${duration}ms"
        )
    }

    override fun decodeStart(request: ImageRequest, decoder: Decoder, options: Options) {
        decodeStarts[request.identity()] = SystemClock.elapsedRealtime()
    }

    override fun decodeEnd(request: ImageRequest, decoder: Decoder, options: Options, result: DecodeResult?) {
        val start = decodeStarts.remove(request.identity()) ?: return
        val duration = SystemClock.elapsedRealtime() - start
        Log.d(
            TAG,
            "decodeEnd model=${request.data.formatModel()} size=${options.size} duration=${duration}ms"
        )
    }

    /**
     * Only the overall start is removed here, since the fetch and decode entries are taken out by
     * their own end callbacks; a missing start logs total=nullms.
     */
    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
        val start = requestStarts.remove(request.identity())
        val totalDuration = start?.let { SystemClock.elapsedRealtime() - it }
        Log.d(
            TAG,
            "success model=${request.data.formatModel()} dataSource=${result.dataSource} image=${result.image.width}x${result.image.height} total=${totalDuration}ms"
        )
    }

    /**
     * All three maps are cleared in case a stage started without its end being recorded.
     */
    override fun onError(request: ImageRequest, result: ErrorResult) {
        requestStarts.remove(request.identity())
        fetchStarts.remove(request.identity())
        decodeStarts.remove(request.identity())
        Log.e(
            TAG,
            "error model=${request.data.formatModel()} throwable=${result.throwable.message}"
        )
    }

    override fun onCancel(request: ImageRequest) {
        requestStarts.remove(request.identity())
        fetchStarts.remove(request.identity())
        decodeStarts.remove(request.identity())
    }

    /**
     * identityHashCode tells instances apart whatever their equals says, though distinct objects
     * can rarely share a hash.
     */
    private fun ImageRequest.identity() = System.identityHashCode(this)

    /**
     * A File prints its absolute path; any other model, null included, uses toString.
     */
    private fun Any?.formatModel(): String = when (this) {
        is File -> absolutePath
        else -> toString()
    }

    /**
     * A String is treated as a local path; missing files, other model types and zero-length files
     * all give null because of the final takeIf.
     */
    private fun Any?.fileSize(): Long? = when (this) {
        is File -> length()
        is String -> File(this).takeIf { it.exists() }?.length()
        else -> null
    }?.takeIf { it > 0 }

    /**
     * Log tag shared by every message this listener writes.
     */
    companion object {
        private const val TAG = "CoilDiagnostics"
    }
}
