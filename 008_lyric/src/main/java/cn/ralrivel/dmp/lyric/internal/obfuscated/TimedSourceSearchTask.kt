/*
 * Searches one source and gives up after a time limit, returning an empty list instead of
 * throwing.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.model.LyricsSource
import cn.ralrivel.dmp.lyric.search.UnifiedAudioSearchService
import kotlinx.coroutines.withTimeoutOrNull

// 使用超时机制搜索单个音源
internal suspend fun timedSourceSearch(
    source: LyricsSource,
    searchService: UnifiedAudioSearchService,
    keyword: String,
    pageIndex: Int,
    limit: Int
): List<MprisSearchResult> {
    // withTimeoutOrNull takes milliseconds, so the limit is 2000 ms; a timeout yields null, which
    // becomes emptyList().
    return withTimeoutOrNull(2000L) { AlbumSearchLambda(source, searchService, keyword, pageIndex, limit) } ?: emptyList()
}
