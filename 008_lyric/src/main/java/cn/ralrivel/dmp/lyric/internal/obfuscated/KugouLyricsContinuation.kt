/*
 * Stores the value passed to invokeSuspend and marks resumeFlags, then returns the result of
 * calling getLyrics(null) on the wrapped KugouRepository.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.api.repository.KugouRepository

internal class KugouLyricsContinuation(
    private val repository: KugouRepository
) {
    internal var savedRepository: KugouRepository? = null
    internal var result: Any? = null
    internal var resumeFlags = 0

    suspend fun invokeSuspend(value: Any?): Any? {
        this.result = value
        // Only the sign bit is set; lower bits of resumeFlags survive.
        this.resumeFlags = this.resumeFlags or Int.MIN_VALUE
        return repository.getLyrics(null)
    }
}
