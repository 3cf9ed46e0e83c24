/*
 * Repeats a QQMusicRepository song search with the saved keyword, offset and limit, and returns
 * whatever it yields.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.api.repository.QQMusicRepository

/** 歌曲搜索续体 */
internal class QQMusicSearchSongsContinuation(
    val repository: QQMusicRepository
) {
    var savedKeyword: String? = null
    var savedOffset: Int = 0
    var savedLimit: Int = 0
    var result: Any? = null
    var resumeFlags: Int = 0

    suspend fun invokeSuspend(result: Any?): Any? {
        this.result = result
        resumeFlags = resumeFlags or Int.MIN_VALUE
        // A null savedKeyword makes the !! throw before any search.
        return repository.searchSongs(savedKeyword!!, savedOffset, savedLimit)
    }
}
