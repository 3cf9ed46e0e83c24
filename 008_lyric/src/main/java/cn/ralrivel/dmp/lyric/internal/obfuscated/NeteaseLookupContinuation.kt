/*
 * Stores the incoming value and sets a resume flag, then returns the result of searchPlaylistPage
 * on the wrapped NeteaseRepository, using savedQuery, savedOffset and savedPageSize.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.api.repository.NeteaseRepository

internal class NeteaseLookupContinuation(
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
        // The saved fields start as null and 0, so they must be assigned before this call for a
        // meaningful query.
        return repository.searchPlaylistPage(savedQuery, savedOffset, savedPageSize)
    }
}
