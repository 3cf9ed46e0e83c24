/*
 * Holds a KugouRepository and, on each invokeSuspend call, stores the incoming value and sets a
 * resume flag before returning the result of fetchLyricCandidates(null).
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.api.repository.KugouRepository

internal class KugouLookupContinuation(
    private val repository: KugouRepository
) {
    internal var result: Any? = null
    internal var resumeFlags = 0

    suspend fun invokeSuspend(value: Any?): Any? {
        this.result = value
        // OR with Int.MIN_VALUE sets only the sign bit and keeps any lower flag bits.
        this.resumeFlags = this.resumeFlags or Int.MIN_VALUE
        return repository.fetchLyricCandidates(null)
    }
}
