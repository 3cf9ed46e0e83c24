/*
 * No-argument success callback that resumes its Boolean continuation with true.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class PauseAllDownloadTaskSuccess(
    private val continuation: CancellableContinuation<Boolean>
) : () -> Unit {

    override fun invoke() {
        // The continuation may be resumed only once; a second call throws.
        continuation.resume(true)
    }

}
