/*
 * Converts a string error callback into an exception thrown at the suspension point of a
 * Boolean-returning coroutine.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

internal class DeleteDownloadTaskFailure(
    private val continuation: CancellableContinuation<Boolean>
) : (String) -> Unit {

    override fun invoke(errMsg: String) {
        // Only the message is kept, so the caller sees a plain RuntimeException.
        continuation.resumeWithException(RuntimeException(errMsg))
    }

}
