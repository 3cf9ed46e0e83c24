/*
 * Runs an AllSourcesSearchTask inside coroutineScope, so the search returns only after that
 * scope's child work finishes, and a timeout cancelling this call cancels that work too.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.api.repository.SongInfo
import cn.ralrivel.dmp.lyric.search.UnifiedAudioSearchService
import kotlinx.coroutines.coroutineScope

internal class SongSearchTimedBody(
    private val limit: Int,
    private val offset: Int,
    private val searchService: UnifiedAudioSearchService,
    private val query: String,
    private val candidates: List<SongInfo>
) {
    suspend fun run(): List<SongInfo> = coroutineScope {
        AllSourcesSearchTask(
            limit, offset, searchService, query, candidates
        ).run()
    }
}
