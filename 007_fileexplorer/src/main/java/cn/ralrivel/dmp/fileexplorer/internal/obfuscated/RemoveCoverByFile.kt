/*
 * Removes the current-files entry whose absolute path matches the given file and emits the
 * shortened list.
 */
package cn.ralrivel.dmp.fileexplorer.internal.obfuscated

import cn.ralrivel.dmp.fileexplorer.manager.MediaFileScanner
import java.io.File

internal suspend fun removeCoverByFile(
    scanner: MediaFileScanner,
    file: File,
) {
    val currentFiles = scanner.mutableCurrentFiles.value
    val newFiles = currentFiles.toMutableList()
    // When several entries share this path, only the first one is removed on each call.
    val removeIndex = newFiles.indexOfFirst { it.file.absolutePath == file.absolutePath }
    // If no entry matches, nothing is emitted and the flow keeps its old list.
    if (removeIndex != -1) {
        newFiles.removeAt(removeIndex)
        scanner.mutableCurrentFiles.emit(newFiles)
    }
}
