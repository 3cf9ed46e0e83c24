/*
 * Repeats a QQMusicRepository album search with a stored keyword, offset and limit, after
 * recording the resume value.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.api.repository.QQMusicRepository

// ================== 协程续体类 ==================

/** 专辑搜索续体 */
internal class QQMusicSearchAlbumsContinuation(
    val repository: QQMusicRepository
) {
    var savedRepository: QQMusicRepository? = null
    var savedKeyword: String? = null
    var savedOffset: Int = 0
    var savedLimit: Int = 0
    var result: Any? = null
    var resumeFlags: Int = 0

    suspend fun invokeSuspend(result: Any?): Any? {
        this.result = result
        resumeFlags = resumeFlags or Int.MIN_VALUE
        val kw = savedKeyword!!
        val offset = savedOffset
        val limit = savedLimit
        // savedKeyword must be set or the !! throws. An offset or limit never assigned is passed
        // as 0.
        return repository.searchAlbums(kw, offset, limit)
    }
}
