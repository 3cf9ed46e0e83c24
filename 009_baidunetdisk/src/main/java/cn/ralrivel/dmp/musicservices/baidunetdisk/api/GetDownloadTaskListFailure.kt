/*
 * Failure callback for a coroutine awaiting a list of UserDownloadTask; the error text ends the
 * wait with an exception.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import com.baidu.netdisk.download.UserDownloadTask
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

internal class GetDownloadTaskListFailure(
    private val continuation: CancellableContinuation<List<UserDownloadTask>>
) : (String) -> Unit {

    override fun invoke(errMsg: String) {
        // The caller gets no partial list, only a RuntimeException with errMsg.
        continuation.resumeWithException(RuntimeException(errMsg))
    }

}
