/*
 * Passes the file at one index of a list to the scanner's parallel processing and returns that
 * result.
 */
package cn.ralrivel.dmp.fileexplorer.internal.obfuscated

import cn.ralrivel.dmp.fileexplorer.manager.MediaFileScanner
import cn.ralrivel.dmp.fileexplorer.model.CoverFile

internal suspend fun awaitItemAtIndex(
    index: Int,
    files: List<CoverFile>,
    scanner: MediaFileScanner,
): ItemProcessResult? {
    // A negative or too-large index, including any index into an empty list, yields null instead
    // of throwing.
    if (index !in files.indices) return null
    val file = files[index]
    return scanner.processItemParallel(file, index)
}
