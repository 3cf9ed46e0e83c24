/*
 * Runs a single query through AllSourcesSearch with one overall time limit of 3000 ms. It returns
 * that search's list, or an empty list when the query is blank or the limit runs out. The method
 * is an extension on CoroutineScope, so it has to be called inside a scope with this object as a
 * receiver.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.model.SongInfo
import cn.ralrivel.dmp.lyric.search.UnifiedAudioSearchService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

/**
 * Unified search coroutine
 */
internal class UnifiedSearchCoroutine(
    private val page: Int,
    private val pageSize: Int,
    private val service: UnifiedAudioSearchService,
    private val query: String,
    private val songs: List<SongInfo>) {
    suspend fun CoroutineScope.search(): List<SongInfo> {
        // A blank query returns at once, without starting the search or the timer.
        if (query.isBlank()) return emptyList()

        // The limit covers the whole AllSourcesSearch call, not any single step inside it.
        val totalTimeoutMs = 3000L
        // Runs the search over all sources; gives an empty list when the whole search times out
        val result = withTimeoutOrNull(totalTimeoutMs) {
            // This supplies the scope the search runs in, so coroutines it starts there are
            // cancelled together when the timeout fires.
            coroutineScope {
                with(AllSourcesSearch(page, pageSize, service, query, songs)) {
                    search()
                }
            }
        } ?: run {
            // A timeout gives the same empty list as a search that found nothing; only this
            // warning tells the two apart.
            Timber.w("[UnifiedSearch]: Total search timeout after ${totalTimeoutMs}ms")
            emptyList()
        }

        Timber.d("[UnifiedSearch]: Total results: ${result.size}")
        return result
    }
}
