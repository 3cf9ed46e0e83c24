/*
 * Searches the given sources in parallel, ranks the combined hits with the fetcher's matcher, then
 * fetches lyrics for each ranked result in turn and returns the first non-instrumental one, or
 * null.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.fetcher.LyricsFetcher
import cn.ralrivel.dmp.lyric.model.LyricsSource
import cn.ralrivel.dmp.lyric.model.MultiLyricsData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

// 搜索歌词并尝试每一个匹配结果，直到成功
internal suspend fun CoroutineScope.searchAndMatch(sources: List<LyricsSource>, fetcher: LyricsFetcher, title: String, artist: String, album: String, durationMillis: Long, maxResults: Int): MultiLyricsData? {
    // Sources with no entry in fetcher.apis are skipped, so no task starts for them.
    val searchTasks = sources.mapNotNull { source ->
        fetcher.apis[source]?.let { api -> async { SongSearchLambda(api, title, artist).invoke(this) } }
    }
    val matched = searchTasks.awaitAll().flatten()

    val matchResults = fetcher.matcher.matchAndSort(matched, title, artist, album, durationMillis, maxResults)
    for (result in matchResults) {
        try {
            val lyrics = fetcher.getLyrics(result.songInfo)
            // Instrumental lyrics are passed over like failures; if every result is instrumental
            // or throws, null is returned.
            if (!lyrics.isInstrumental) return lyrics
        } catch (e: Exception) {
            // 获取失败时继续尝试下一个结果
        }
    }
    return null
}
