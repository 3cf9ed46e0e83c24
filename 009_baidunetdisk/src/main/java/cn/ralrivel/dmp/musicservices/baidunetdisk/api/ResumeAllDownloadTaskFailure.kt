/*
 * Failure callback for a Boolean suspension: invoking it with a message makes the suspended caller
 * throw a RuntimeException with that same message.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class ResumeAllDownloadTaskFailure(
    private val continuation: CancellableContinuation<Boolean>
) : (String) -> Unit {

    override fun invoke(errMsg: String) {
        continuation.resumeWithException(RuntimeException(errMsg))
    }

}
