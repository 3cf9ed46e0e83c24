/*
 * Success callback for a suspended search: the received list is passed straight to the suspended
 * caller as its result, and an empty list is passed on too.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import com.baidu.netdisk.cloudfile.CloudCategoryFileInfo
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class SearchFileSuccess(
    private val continuation: CancellableContinuation<List<CloudCategoryFileInfo>>
) : (List<CloudCategoryFileInfo>) -> Unit {

    override fun invoke(resList: List<CloudCategoryFileInfo>) {
        continuation.resume(resList)
    }

}
