/*
 * Searches every source in the engine's config concurrently with the song's search keyword and
 * merges all results into one list.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.local.engine.LocalMatchEngine
import cn.ralrivel.dmp.lyric.local.model.LocalSongInfo
import cn.ralrivel.dmp.lyric.model.SongInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

// 搜索所有音源
internal suspend fun CoroutineScope.searchAllSources(engine: LocalMatchEngine, songInfo: LocalSongInfo): List<SongInfo> {
    val searchKeyword = songInfo.searchKeyword
    // awaitAll keeps the order of config.sources, so the flattened list groups hits source by
    // source.
    return engine.config.sources.map { source -> async { LyricsFetchLambda(engine, source, searchKeyword) } }.awaitAll().flatten()
}
