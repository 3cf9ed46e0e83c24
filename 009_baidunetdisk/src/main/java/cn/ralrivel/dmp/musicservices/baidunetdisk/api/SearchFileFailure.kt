/*
 * Failure callback for a suspended search: the error message becomes a RuntimeException thrown
 * from the await, so the caller gets no list at all.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import com.baidu.netdisk.cloudfile.CloudCategoryFileInfo
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class SearchFileFailure(
    private val continuation: CancellableContinuation<List<CloudCategoryFileInfo>>
) : (String) -> Unit {

    override fun invoke(errMsg: String) {
        continuation.resumeWithException(RuntimeException(errMsg))
    }

}
