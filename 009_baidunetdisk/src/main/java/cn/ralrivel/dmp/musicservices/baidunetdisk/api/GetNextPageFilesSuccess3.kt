/*
 * Third identical adapter that completes a suspended CloudCategoryFileInfo list request with the
 * list it receives.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import com.baidu.netdisk.cloudfile.CloudCategoryFileInfo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class GetNextPageFilesSuccess3(
    private val continuation: CancellableContinuation<List<CloudCategoryFileInfo>>
) : (List<CloudCategoryFileInfo>) -> Unit {

    override fun invoke(it: List<CloudCategoryFileInfo>) {
        // The list reference passes through unchanged, so the caller sees the same items.
        continuation.resume(it)
    }

}
