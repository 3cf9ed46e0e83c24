/*
 * Runs a lyric match over a fixed list of songs one at a time, passing each song and its index to
 * the engine and reporting start, progress and per-song completion through the optional callback.
 * Cancellation comes from the scope or the callback flag, and it is checked only between songs.
 * The summary holds the results collected so far and the elapsed time.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.local.callback.LocalMatchCallback
import cn.ralrivel.dmp.lyric.local.engine.LocalMatchEngine
import cn.ralrivel.dmp.lyric.local.model.LocalMatchResult
import cn.ralrivel.dmp.lyric.local.model.LocalMatchStatus
import cn.ralrivel.dmp.lyric.local.model.LocalMatchSummary
import cn.ralrivel.dmp.lyric.local.model.LocalSongInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/** 批量匹配协程 */
internal class LocalBatchMatchCoroutine(
    private val songs: List<LocalSongInfo>,
    private val callback: LocalMatchCallback?,
    private val engine: LocalMatchEngine
) {
    /**
     * This is a member extension, so a caller needs both this object and a CoroutineScope in
     * context. An empty list gives onStart(0) and then onComplete with no results.
     */
    suspend fun CoroutineScope.execute(): LocalMatchSummary {
        val results = mutableListOf<LocalMatchResult>()
        val startTime = System.currentTimeMillis()
        val totalSongs = songs.size
        
        callback?.onStart(totalSongs)
        
        for ((index, song) in songs.withIndex()) {
            // On cancellation only the current song gets a CANCELLED entry and later songs get
            // none. With 5 songs cancelled at index 2, the summary holds 3 results and onComplete
            // still runs.
            if (!isActive || (callback?.isCancelled == true)) {
                results.add(LocalMatchResult.skip(song, LocalMatchStatus.CANCELLED, "匹配已取消", index))
                callback?.onCancelled()
                break
            }
            callback?.onProgress(index, totalSongs, song, "正在匹配 ${song.artistTitle} 的歌词...")
            // A matchSong in progress is not interrupted by this check, and an exception from it
            // skips onComplete.
            val result = engine.matchSong(song, index)
            results.add(result)
            callback?.onSongComplete(result)
        }
        
        val summary = LocalMatchSummary(
            results = results,
            durationMs = System.currentTimeMillis() - startTime
        )
        callback?.onComplete(summary)
        return summary
    }
}
