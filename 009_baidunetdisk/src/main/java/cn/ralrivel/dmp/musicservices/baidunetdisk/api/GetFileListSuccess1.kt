/*
 * Success callback resuming a coroutine that awaits CloudCategoryFileInfo items with the list it
 * receives.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import com.baidu.netdisk.cloudfile.CloudCategoryFileInfo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class GetFileListSuccess1(
    private val continuation: CancellableContinuation<List<CloudCategoryFileInfo>>
) : (List<CloudCategoryFileInfo>) -> Unit {

    override fun invoke(resList: List<CloudCategoryFileInfo>) {
        // resList becomes the suspending call's return value; an empty list is returned as is.
        continuation.resume(resList)
    }

}
