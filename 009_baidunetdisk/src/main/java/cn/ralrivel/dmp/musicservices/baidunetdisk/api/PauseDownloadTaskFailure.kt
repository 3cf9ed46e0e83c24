/*
 * Failure callback for a Boolean suspension: invoking it with an error message makes the awaiting
 * caller throw a RuntimeException carrying that message.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class PauseDownloadTaskFailure(
    private val continuation: CancellableContinuation<Boolean>
) : (String) -> Unit {

    override fun invoke(errMsg: String) {
        continuation.resumeWithException(RuntimeException(errMsg))
    }

}
