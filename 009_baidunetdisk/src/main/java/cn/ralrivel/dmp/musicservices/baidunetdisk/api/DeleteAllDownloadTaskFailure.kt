/*
 * Failure callback that ends a suspended Boolean call by throwing rather than returning a value.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

internal class DeleteAllDownloadTaskFailure(
    private val continuation: CancellableContinuation<Boolean>
) : (String) -> Unit {

    override fun invoke(errMsg: String) {
        // The received text becomes the RuntimeException's message.
        continuation.resumeWithException(RuntimeException(errMsg))
    }

}
