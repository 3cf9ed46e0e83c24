/*
 * Searches song lists across several lyric sources at once and merges the results into one list.
 * run starts one async child per source inside a coroutineScope, each limited to 2000 ms. awaitAll
 * then flattens the lists in the same order as sources. A source that times out, throws an
 * Exception or is not NETEASE or QQMUSIC contributes an empty list, so the rest of the search
 * still returns.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.model.LyricsSource
import cn.ralrivel.dmp.lyric.model.SearchType
import cn.ralrivel.dmp.lyric.model.SongListInfo
import cn.ralrivel.dmp.lyric.search.UnifiedAudioSearchService

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull

import timber.log.Timber

internal class AllSourcesSearchTask(
    private val sources: List<LyricsSource>,
    private val service: UnifiedAudioSearchService,
    private val keyword: String,
    private val limit: Int,
    private val offset: Int
) {
    suspend fun run(): List<SongListInfo> = coroutineScope {
        sources.map { source ->
            async {
                // When the 2000 ms run out, this returns null, which the elvis below turns into an
                // empty list.
                withTimeoutOrNull(2000) {
                    try {
                        when (source) {
                            LyricsSource.NETEASE -> {
                                // The page number comes from offset and limit: offset 40 with
                                // limit 20 gives page 3. A limit of zero makes the division throw,
                                // and the catch turns that into an empty list.
                                val result = service.neteaseRepository.search(keyword, SearchType.SONGLIST, offset / limit + 1, limit)
                                // Items that are not a List give an empty result instead of
                                // failing.
                                val songLists = (result.items as? List<SongListInfo> ?: emptyList())
                                Timber.d("[UnifiedSearch]: SongList search ${source} returned ${songLists.size} results")
                                songLists
                            }
                            LyricsSource.QQMUSIC -> {
                                val result = service.qqMusicRepository.search(keyword, SearchType.SONGLIST, offset / limit + 1, limit)
                                val songLists = (result.items as? List<SongListInfo> ?: emptyList())
                                Timber.d("[UnifiedSearch]: SongList search ${source} returned ${songLists.size} results")
                                songLists
                            }
                            else -> emptyList()
                        }
                    } catch (e: Exception) {
                        Timber.w(e, "[UnifiedSearch]: Failed to search song lists from $source")
                        emptyList<SongListInfo>()
                    }
                } ?: emptyList()
            }
        }.awaitAll().flatten()
    }
}
