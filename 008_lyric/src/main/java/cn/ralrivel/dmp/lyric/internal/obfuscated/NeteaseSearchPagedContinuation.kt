/*
 * Records the resume value and flag, then returns the result of searchSongPage on the wrapped
 * NeteaseRepository, passing savedQuery, savedOffset and savedPageSize.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.api.repository.NeteaseRepository

internal class NeteaseSearchPagedContinuation(
    private val repository: NeteaseRepository
) {
    internal var savedRepository: NeteaseRepository? = null
    internal var savedQuery: String? = null
    internal var savedOffset: Int = 0
    internal var savedPageSize: Int = 0
    internal var result: Any? = null
    internal var resumeFlags = 0

    suspend fun invokeSuspend(value: Any?): Any? {
        this.result = value
        this.resumeFlags = this.resumeFlags or Int.MIN_VALUE
        // Unset fields pass a null query with offset and page size 0, so callers assign them
        // first.
        return repository.searchSongPage(savedQuery, savedOffset, savedPageSize)
    }
}
