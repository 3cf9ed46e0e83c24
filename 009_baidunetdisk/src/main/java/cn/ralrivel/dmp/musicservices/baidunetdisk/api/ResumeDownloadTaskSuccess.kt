/*
 * Success callback that takes no arguments: invoking it resumes the suspended Boolean caller with
 * true, so the awaiting call completes normally.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class ResumeDownloadTaskSuccess(
    private val continuation: CancellableContinuation<Boolean>
) : () -> Unit {

    override fun invoke() {
        continuation.resume(true)
    }

}
