/*
 * Runs a song search across sources under a 3000 ms limit. Blank queries return an empty list at
 * once. A timeout is logged and turned into an empty list, so callers never receive null.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.api.repository.SongInfo
import cn.ralrivel.dmp.lyric.search.UnifiedAudioSearchService
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

internal class SongSearchWithTimeout(
    private val scope: Any?,
    private val query: String,
    private val candidates: List<SongInfo>,
    private val searchService: UnifiedAudioSearchService,
    private val limit: Int,
    private val offset: Int
) {
    suspend fun run(): List<SongInfo> {
        // Whitespace-only text counts as blank, so no search or log happens for it.
        if (query.isBlank()) return emptyList()

        // withTimeoutOrNull cancels the timed body and yields null once 3000 ms pass.
        var result = withTimeoutOrNull(3000) {
            SongSearchTimedBody(
                limit, offset, searchService, query, candidates
            ).run()
        }

        // Null here only means the timeout expired.
        if (result == null) {
            Timber.w("[UnifiedSearch]: SongList search timeout after 3000ms")
            result = emptyList()
        }

        Timber.d("[UnifiedSearch]: Total songList results: ${result.size}")
        return result
    }
}
