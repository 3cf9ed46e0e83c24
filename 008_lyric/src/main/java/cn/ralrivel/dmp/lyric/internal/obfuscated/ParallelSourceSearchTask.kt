/*
 * Runs a timed search for each source concurrently in the caller's scope and concatenates the
 * per-source result lists in source order.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.model.LyricsSource
import cn.ralrivel.dmp.lyric.search.UnifiedAudioSearchService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

// 并行搜索所有音源
internal suspend fun CoroutineScope.parallelSourceSearch(
    sources: List<LyricsSource>,
    searchService: UnifiedAudioSearchService,
    keyword: String,
    pageIndex: Int,
    limit: Int
): List<MprisSearchResult> {
    // A source that times out contributes an empty list instead of failing the whole call.
    return sources.map { source -> async { timedSourceSearch(source, searchService, keyword, pageIndex, limit) } }.awaitAll().flatten()
}
