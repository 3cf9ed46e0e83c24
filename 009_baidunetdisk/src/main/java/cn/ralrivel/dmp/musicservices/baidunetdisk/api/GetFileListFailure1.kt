/*
 * Failure callback for a coroutine awaiting CloudCategoryFileInfo items; turns the error text into
 * a thrown RuntimeException.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import com.baidu.netdisk.cloudfile.CloudCategoryFileInfo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

internal class GetFileListFailure1(
    private val continuation: CancellableContinuation<List<CloudCategoryFileInfo>>
) : (String) -> Unit {

    override fun invoke(errMsg: String) {
        // Resumes exceptionally, so the caller's suspending call throws here.
        continuation.resumeWithException(RuntimeException(errMsg))
    }

}
