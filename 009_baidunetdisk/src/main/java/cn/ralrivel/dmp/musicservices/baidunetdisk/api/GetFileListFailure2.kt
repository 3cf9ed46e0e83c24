/*
 * Same failure path as GetFileListFailure1: a CloudCategoryFileInfo list request ends with a
 * RuntimeException.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import com.baidu.netdisk.cloudfile.CloudCategoryFileInfo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

internal class GetFileListFailure2(
    private val continuation: CancellableContinuation<List<CloudCategoryFileInfo>>
) : (String) -> Unit {

    override fun invoke(errMsg: String) {
        // errMsg becomes the exception message unchanged.
        continuation.resumeWithException(RuntimeException(errMsg))
    }

}
