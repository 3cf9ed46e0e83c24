/*
 * Forwards a received CloudCategoryFileInfo list to its waiting coroutine, like
 * GetNextPageFilesSuccess1.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import com.baidu.netdisk.cloudfile.CloudCategoryFileInfo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class GetNextPageFilesSuccess2(
    private val continuation: CancellableContinuation<List<CloudCategoryFileInfo>>
) : (List<CloudCategoryFileInfo>) -> Unit {

    override fun invoke(it: List<CloudCategoryFileInfo>) {
        // After cancellation this resume is ignored.
        continuation.resume(it)
    }

}
