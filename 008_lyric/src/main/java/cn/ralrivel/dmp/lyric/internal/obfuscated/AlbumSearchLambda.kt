/*
 * Runs a paged album search against one lyrics source as a coroutine body. It picks the NetEase,
 * QQ Music or Kugou repository from the shared search service and passes keyword, page and page
 * size through unchanged. Any other source, or any thrown exception, yields an empty list.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.model.LyricsSource
import cn.ralrivel.dmp.lyric.model.SearchType
import cn.ralrivel.dmp.lyric.search.UnifiedAudioSearchService
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class AlbumSearchLambda(
	val source: LyricsSource,
	val unifiedAudioSearchService: UnifiedAudioSearchService,
	val keyword: String,
	val page: Int,
	val pageSize: Int,
) : suspend (CoroutineScope) -> List<*> {

	override suspend fun invoke(scope: CoroutineScope): List<*> {
		return try {
			val searchType = SearchType.ALBUM
			val result =
				when (source) {
					LyricsSource.NETEASE ->
						unifiedAudioSearchService.neteaseRepository
							.search(keyword, searchType, page, pageSize)
					LyricsSource.QQMUSIC ->
						unifiedAudioSearchService.qqMusicRepository
							.search(keyword, searchType, page, pageSize)
					LyricsSource.KUGOU ->
						unifiedAudioSearchService.kugouRepository
							.search(keyword, searchType, page, pageSize)
					else -> return emptyList<Any?>()
				}

			// A null or non-list items value ends up as an empty list. The else branch above
			// returns early, without logging.
			val items = result.items as? List<*>
			val albums = items ?: emptyList<Any?>()
			Timber.d("[UnifiedSearch]: Album search $source returned ${albums.size} results")
			albums
		} catch (e: Exception) {
			Timber.w(e, "[UnifiedSearch]: Failed to search albums from $source")
			emptyList<Any?>()
		}
	}
}
