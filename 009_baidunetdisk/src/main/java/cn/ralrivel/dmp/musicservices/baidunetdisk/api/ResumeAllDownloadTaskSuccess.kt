/*
 * Success callback that takes no arguments: invoking it resumes the suspended coroutine with true,
 * and the awaiting call then returns that value.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class ResumeAllDownloadTaskSuccess(
    private val continuation: CancellableContinuation<Boolean>
) : () -> Unit {

    override fun invoke() {
        continuation.resume(true)
    }

}
