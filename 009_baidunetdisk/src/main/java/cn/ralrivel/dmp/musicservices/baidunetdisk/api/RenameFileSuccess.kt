/*
 * Success callback that takes no arguments: invoking it resumes the suspended Boolean caller with
 * true, so that caller never receives false from here.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.api

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class RenameFileSuccess(
    private val continuation: CancellableContinuation<Boolean>
) : () -> Unit {

    override fun invoke() {
        continuation.resume(true)
    }

}
