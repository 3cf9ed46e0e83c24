/*
 * Success callback that hands the received UserDownloadTask list to its waiting coroutine as the
 * call's result.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import com.baidu.netdisk.download.UserDownloadTask
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class GetDownloadTaskListSuccess(
    private val continuation: CancellableContinuation<List<UserDownloadTask>>
) : (List<UserDownloadTask>) -> Unit {

    override fun invoke(it: List<UserDownloadTask>) {
        // The list reference passes straight through, so an empty list stays empty.
        continuation.resume(it)
    }

}
