/*
 * Error-message callback that makes a suspended Boolean call fail with a RuntimeException carrying
 * that message.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

internal class DownloadFileFailure(
    private val continuation: CancellableContinuation<Boolean>
) : (String) -> Unit {

    override fun invoke(errMsg: String) {
        // The waiting coroutine resumes by throwing here.
        continuation.resumeWithException(RuntimeException(errMsg))
    }

}
