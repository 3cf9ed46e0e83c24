/*
 * Completion callback with no arguments that resumes its waiting Boolean coroutine with true.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class DeleteAllDownloadTaskSuccess(
    private val continuation: CancellableContinuation<Boolean>
) : () -> Unit {

    override fun invoke() {
        // Resuming a continuation twice throws, so this must run at most once.
        continuation.resume(true)
    }

}
