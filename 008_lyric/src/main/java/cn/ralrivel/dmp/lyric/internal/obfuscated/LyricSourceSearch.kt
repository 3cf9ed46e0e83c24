/*
 * Runs one source's song search under a two-second limit and turns a timeout into an empty list.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.model.LyricsSource
import cn.ralrivel.dmp.lyric.model.SongInfo
import cn.ralrivel.dmp.lyric.search.UnifiedAudioSearchService

import kotlinx.coroutines.withTimeoutOrNull

suspend fun LyricSourceSearch(
    source: LyricsSource,
    unifiedSearch: UnifiedAudioSearchService,
    keyword: String,
    type: Int,
    limit: Int
): List<SongInfo> {
    // Cancellation reaches sourceSongSearch, so that search must be cancellable for the limit to
    // hold.
    val result = withTimeoutOrNull(2000L) {
        sourceSongSearch(
            source,
            unifiedSearch,
            keyword,
            type,
            limit,
        )
    }
    return result ?: emptyList()
}
