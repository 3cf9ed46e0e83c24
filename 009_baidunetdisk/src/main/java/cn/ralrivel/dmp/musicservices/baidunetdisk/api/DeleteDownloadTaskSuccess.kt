/*
 * No-argument success callback that completes its Boolean continuation with true, never false.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class DeleteDownloadTaskSuccess(
    private val continuation: CancellableContinuation<Boolean>
) : () -> Unit {

    override fun invoke() {
        // A cancelled continuation ignores this resume.
        continuation.resume(true)
    }

}
