/*
 * Success callback that reports completion to its Boolean continuation, always as true.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class DeleteFileSuccess(
    private val continuation: CancellableContinuation<Boolean>
) : () -> Unit {

    override fun invoke() {
        // Must be the only resume of this continuation; a second one throws.
        continuation.resume(true)
    }

}
