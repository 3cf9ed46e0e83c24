/*
 * Records the incoming value, sets the sign bit of resumeFlags and returns the result of
 * searchSongs on the wrapped NeteaseRepository, using the three saved search fields.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.api.repository.NeteaseRepository

internal class NeteaseSearchSongsContinuation(
    private val repository: NeteaseRepository
) {
    internal var savedQuery: String? = null
    internal var savedOffset: Int = 0
    internal var savedPageSize: Int = 0
    internal var result: Any? = null
    internal var resumeFlags = 0

    suspend fun invokeSuspend(value: Any?): Any? {
        this.result = value
        this.resumeFlags = this.resumeFlags or Int.MIN_VALUE
        // savedQuery defaults to null and both numbers to 0 until assigned.
        return repository.searchSongs(savedQuery, savedOffset, savedPageSize)
    }
}
