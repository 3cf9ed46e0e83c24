/*
 * Failure callback for a Boolean suspension: the error message is wrapped in a RuntimeException,
 * which the awaiting caller throws in place of a result.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class ResumeDownloadTaskFailure(
    private val continuation: CancellableContinuation<Boolean>
) : (String) -> Unit {

    override fun invoke(errMsg: String) {
        continuation.resumeWithException(RuntimeException(errMsg))
    }

}
