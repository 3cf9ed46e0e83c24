/*
 * Re-enters LocalMatchEngine.scanAndMatch for a stored directory path and callback, after
 * recording the resume value.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.local.callback.LocalMatchCallback
import cn.ralrivel.dmp.lyric.local.engine.LocalMatchEngine

/** scanAndMatch 的 suspend 续体 */
internal class LocalScanContinuation(
    val engine: LocalMatchEngine
) {
    var savedEngine: LocalMatchEngine? = null
    var savedPath: String? = null
    var savedCallback: LocalMatchCallback? = null
    var result: Any? = null
    var resumeFlags: Int = 0

    suspend fun invokeSuspend(result: Any?): Any? {
        this.result = result
        resumeFlags = resumeFlags or Int.MIN_VALUE
        // Subdirectory scanning is fixed to false on this path. savedPath must be non-null, while
        // a null savedCallback is passed through as is.
        return engine.scanAndMatch(
            directoryPath = savedPath!!,
            scanSubDirectories = false,
            callback = savedCallback
        )
    }
}
