/*
 * Searches each given lyrics source concurrently in the caller's coroutine scope, then merges
 * every per-source song list into one result.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.model.LyricsSource
import cn.ralrivel.dmp.lyric.model.SongInfo
import cn.ralrivel.dmp.lyric.search.UnifiedAudioSearchService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun CoroutineScope.AllSourcesSearch(
    sources: List<LyricsSource>,
    unifiedSearch: UnifiedAudioSearchService,
    keyword: String,
    type: Int,
    limit: Int
): List<SongInfo> {
    // One async child runs per source; awaitAll keeps the results in source order and rethrows if
    // any child fails.
    val results = sources.map { source ->
        async {
            LyricSourceSearch(
                source = source,
                unifiedSearch = unifiedSearch,
                keyword = keyword,
                type = type,
                limit = limit,
            )
        }
    }.awaitAll()
    return results.flatten()
}
