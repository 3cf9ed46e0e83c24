/*
 * Re-enters LocalMatchEngine.matchSong for a stored song and index, after recording the value it
 * was resumed with.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.local.engine.LocalMatchEngine
import cn.ralrivel.dmp.lyric.local.model.LocalSongInfo
import cn.ralrivel.dmp.lyric.matcher.LyricsMatcher

/** matchSong 的 suspend 续体 */
internal class LocalMatchEngineMatchContinuation(
    val engine: LocalMatchEngine
) {
    var savedEngine: LocalMatchEngine? = null
    var savedSong: LocalSongInfo? = null
    var savedMatch: LyricsMatcher.MatchResult? = null
    var savedIndex: Int = 0
    var result: Any? = null
    var resumeFlags: Int = 0

    /**
     * savedSong must be set first or the !! throws. OR-ing Int.MIN_VALUE sets only the top bit of
     * resumeFlags.
     */
    suspend fun invokeSuspend(result: Any?): Any? {
        this.result = result
        resumeFlags = resumeFlags or Int.MIN_VALUE
        val song = savedSong!!
        val index = savedIndex
        return engine.matchSong(song, index)
    }
}
