/*
 * Turns a failure callback into a coroutine error: the given message is wrapped in a
 * RuntimeException, which the suspended Boolean caller then throws.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class PauseAllDownloadTaskFailure(
    private val continuation: CancellableContinuation<Boolean>
) : (String) -> Unit {

    override fun invoke(errMsg: String) {
        // The continuation resumes only once, so this must not fire after the matching success
        // callback has.
        continuation.resumeWithException(RuntimeException(errMsg))
    }

}
