/*
 * Runs the scanner's per-item processing on the file at one index of a list and returns nothing.
 */
package cn.ralrivel.dmp.fileexplorer.internal.obfuscated

import cn.ralrivel.dmp.fileexplorer.manager.MediaFileScanner
import cn.ralrivel.dmp.fileexplorer.model.CoverFile

internal suspend fun processItemAtIndex(
    index: Int,
    files: List<CoverFile>,
    scanner: MediaFileScanner,
) {
    // Any index outside the list, including any index into an empty list, is skipped without
    // error.
    if (index in files.indices) {
        val file = files[index]
        scanner.processItem(file, index)
    }
}
