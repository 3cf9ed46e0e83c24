/*
 * Failure callback for a Boolean suspension: the error text becomes a RuntimeException, and the
 * suspended caller throws it instead of receiving a value.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class RenameFileFailure(
    private val continuation: CancellableContinuation<Boolean>
) : (String) -> Unit {

    override fun invoke(errMsg: String) {
        continuation.resumeWithException(RuntimeException(errMsg))
    }

}
