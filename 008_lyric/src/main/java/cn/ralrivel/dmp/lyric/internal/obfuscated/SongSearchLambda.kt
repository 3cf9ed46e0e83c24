/*
 * Searches one API for up to 10 songs, using the artist and title joined by a space. Any exception
 * yields an empty list.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.api.LyricsApi
import kotlinx.coroutines.CoroutineScope

class SongSearchLambda(
	val api: LyricsApi,
	val artist: String?,
	val title: String?,
) : suspend (CoroutineScope) -> List<*> {

	override suspend fun invoke(scope: CoroutineScope): List<*> =
		try {
			api.searchSongs("$artist $title", limit = 10)
		} catch (e: Exception) {
			emptyList<Any?>()
		}
}
