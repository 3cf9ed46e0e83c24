/*
 * Checks every API registered in the fetcher at the same time, with one async child per source in
 * the given scope. It maps each source to the result of its availability check.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.fetcher.LyricsFetcher
import cn.ralrivel.dmp.lyric.model.LyricsSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class FetchAllSourcesLambda(val fetcher: LyricsFetcher) :
	suspend (CoroutineScope) -> Map<LyricsSource, Boolean> {

	override suspend fun invoke(scope: CoroutineScope): Map<LyricsSource, Boolean> {
		val sources = fetcher.apis.entries
		val deferred =
			sources.map { (source, api) ->
				scope.async {
					try {
						Pair(source, api.isAvailable())
					} catch (e: Exception) {
						// A throwing check counts as unavailable instead of failing awaitAll.
						Pair(source, false)
					}
				}
			}
		val results = deferred.awaitAll()
		return results.toMap()
	}
}
