/*
 * Searches one source through the engine's fetcher for up to 10 songs matching the keyword. If the
 * search throws, it logs a warning and returns an empty list.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.local.engine.LocalMatchEngine
import cn.ralrivel.dmp.lyric.model.LyricsSource
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class LyricsFetchLambda(
	val engine: LocalMatchEngine,
	val source: LyricsSource,
	val keyword: String,
) : suspend (CoroutineScope) -> List<*> {

	override suspend fun invoke(scope: CoroutineScope): List<*> =
		try {
			engine.fetcher.searchSongs(source, keyword, limit = 10)
		} catch (e: Exception) {
			Timber.w(e, "从 $source 搜索失败")
			emptyList<Any?>()
		}
}
