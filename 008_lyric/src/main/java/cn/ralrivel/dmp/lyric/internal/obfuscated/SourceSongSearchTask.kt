/*
 * Searches one lyrics source for songs, turning an item offset into a 1-based page number for the
 * matching repository. Sources without a branch yield an empty list. Every exception is logged and
 * replaced by an empty list, so one source failing does not reach the caller as an error.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.api.repository.SongInfo
import cn.ralrivel.dmp.lyric.model.LyricsSource
import cn.ralrivel.dmp.lyric.search.UnifiedAudioSearchService
import timber.log.Timber

internal class SourceSongSearchTask(
    private val source: LyricsSource,
    private val searchService: UnifiedAudioSearchService,
    private val query: String,
    private val limit: Int,
    private val offset: Int
) {
    suspend fun run(): List<SongInfo> = try {
        when (source) {
            // Page is offset / limit + 1 with integer division: offset 40, limit 20 gives page 3,
            // and offset 30, limit 20 gives page 2. A limit of 0 throws ArithmeticException, which
            // the catch below turns into an empty list.
            LyricsSource.NETEASE -> searchService.neteaseRepository.searchSongs(
                query, offset / limit + 1, limit
            )

            LyricsSource.KUGOU -> searchService.kugouRepository.searchSongs(
                query, offset / limit + 1, limit
            )

            LyricsSource.LRCLIB -> searchService.lrclibRepository.searchSongs(
                query, offset / limit + 1, limit
            )

            LyricsSource.QQ_MUSIC -> searchService.qqMusicRepository.searchSongs(
                query, offset / limit + 1, limit
            )

            else -> emptyList()
        }.also {
            // The count is logged for every branch that returns without throwing, including an
            // empty list from a source with no branch.
            Timber.d("[UnifiedSearch]: Source $source returned ${it.size} results")
        }
    } catch (e: Exception) {
        // The source name goes into the warning so each failure in a multi-source search can be
        // traced to its source.
        Timber.w(e, "[UnifiedSearch]: Failed to search from $source")
        emptyList()
    }
}
