/*
 * Success callback that completes a coroutine awaiting a CloudCategoryFileInfo list with the list
 * passed in.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import com.baidu.netdisk.cloudfile.CloudCategoryFileInfo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class GetNextPageFilesSuccess1(
    private val continuation: CancellableContinuation<List<CloudCategoryFileInfo>>
) : (List<CloudCategoryFileInfo>) -> Unit {

    override fun invoke(it: List<CloudCategoryFileInfo>) {
        // The received list is returned to the caller as is.
        continuation.resume(it)
    }

}
