/*
 * Success callback that takes no arguments: invoking it resumes the suspended coroutine with true,
 * so the awaiting call returns normally.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class PauseDownloadTaskSuccess(
    private val continuation: CancellableContinuation<Boolean>
) : () -> Unit {

    override fun invoke() {
        continuation.resume(true)
    }

}
