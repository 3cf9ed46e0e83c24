/*
 * Starts one async search per source in the fetcher's APIs, waits for all of them, and collects
 * each source's result into a map.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.fetcher.LyricsFetcher
import cn.ralrivel.dmp.lyric.model.LyricsSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.parallelLyricsFetch(
    fetcher: LyricsFetcher,
    query: String,
    trackDuration: Int,
    maxResults: Int
): Map<LyricsSource, Any?> = fetcher.apis.asSequence()
    .map { (source, api) ->
        async {
            // Each task yields a pair keyed by source, which toMap needs to build the map.
            safeSourceSearchTask(source, api, query, trackDuration, maxResults)
        }
    }
    .toList()
    .awaitAll()
    .toMap()
