/*
 * Signals success of a suspended Boolean call by resuming it with true; carries no other data.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class DownloadFileSuccess(
    private val continuation: CancellableContinuation<Boolean>
) : () -> Unit {

    override fun invoke() {
        // Calling this after the failure callback has resumed the same continuation throws.
        continuation.resume(true)
    }

}
