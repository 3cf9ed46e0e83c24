/*
 * Failure callback for a suspended Boolean call; the caller's await throws instead of returning.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

internal class DeleteFileFailure(
    private val continuation: CancellableContinuation<Boolean>
) : (String) -> Unit {

    override fun invoke(errMsg: String) {
        // Wraps errMsg unchanged; an empty string still produces an exception.
        continuation.resumeWithException(RuntimeException(errMsg))
    }

}
