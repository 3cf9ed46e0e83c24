/*
 * Runs an album search through sourcesSearchScopeTask under a three-second cap, returning an empty
 * list for a blank query or a timeout, and logs how many albums came back.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.search.UnifiedAudioSearchService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

internal suspend fun CoroutineScope.albumSearchWithTimeout(
    limit: Int,
    offset: Int,
    service: UnifiedAudioSearchService,
    query: String,
    filters: List<SearchFilter>
): List<AudioAlbum> {
    // A blank or whitespace-only query returns before any search starts.
    if (query.isBlank()) {
        return emptyList()
    }

    return (withTimeoutOrNull(3000L) {
        sourcesSearchScopeTask(
            limit = limit,
            offset = offset,
            service = service,
            query = query,
            filters = filters
        )
    } ?: run {
        // withTimeoutOrNull gives null once 3000 ms pass, which becomes an empty list here instead
        // of an exception.
        Timber.w("[UnifiedSearch]: Album search timeout after 3000ms")
        emptyList()
    }).also { result ->
        Timber.d("[UnifiedSearch]: Total album results: ${result.size}")
    }
}
