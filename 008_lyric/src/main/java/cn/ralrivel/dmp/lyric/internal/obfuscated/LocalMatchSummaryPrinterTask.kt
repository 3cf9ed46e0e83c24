/*
 * Runs the engine's match over the given songs and prints the resulting summary text to standard
 * output.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.local.engine.LocalMatchEngine
import cn.ralrivel.dmp.lyric.local.model.LocalSongInfo

// 匹配并打印摘要
internal suspend fun printLocalMatchSummary(engine: LocalMatchEngine, songs: ArrayList<LocalSongInfo>) {
    val summary = engine.match(songs)
    println(summary.summaryText)
}
