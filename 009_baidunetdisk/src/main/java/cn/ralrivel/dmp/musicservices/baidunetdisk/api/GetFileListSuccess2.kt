/*
 * Matches GetFileListSuccess1: forwards the received CloudCategoryFileInfo list as the awaited
 * result.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import com.baidu.netdisk.cloudfile.CloudCategoryFileInfo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class GetFileListSuccess2(
    private val continuation: CancellableContinuation<List<CloudCategoryFileInfo>>
) : (List<CloudCategoryFileInfo>) -> Unit {

    override fun invoke(resList: List<CloudCategoryFileInfo>) {
        // Only one resume per continuation is allowed; a repeat throws.
        continuation.resume(resList)
    }

}
