/*
 * On each invokeSuspend call, records the incoming value, sets the sign bit of resumeFlags and
 * returns whatever ensureDeviceRegistered yields from the wrapped KugouRepository; savedOwner and
 * mutex are not read here.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.api.repository.KugouRepository
import kotlinx.coroutines.sync.Mutex

internal class KugouMutexContinuation(
    private val repository: KugouRepository
) {
    internal var savedOwner: Any? = null
    internal var mutex: Mutex? = null
    internal var result: Any? = null
    internal var resumeFlags = 0

    suspend fun invokeSuspend(value: Any?): Any? {
        this.result = value
        this.resumeFlags = this.resumeFlags or Int.MIN_VALUE
        return repository.ensureDeviceRegistered()
    }
}
