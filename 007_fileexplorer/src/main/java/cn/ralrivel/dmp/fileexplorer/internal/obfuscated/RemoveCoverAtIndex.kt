/*
 * Removes one entry from the scanner's current-files flow and emits the new list only when an
 * entry was actually removed.
 */
package cn.ralrivel.dmp.fileexplorer.internal.obfuscated

import cn.ralrivel.dmp.fileexplorer.manager.MediaFileScanner
import cn.ralrivel.dmp.fileexplorer.model.CoverFile

internal suspend fun removeCoverAtIndex(
    scanner: MediaFileScanner,
    index: Int,
    file: CoverFile,
) {
    val currentFiles = scanner.mutableCurrentFiles.value
    // Edits a copy, so the list the flow currently holds is not changed in place.
    val newFiles = currentFiles.toMutableList()
    // The path check makes sure the entry at this index is still the expected file; if they
    // differ, nothing is removed or emitted.
    if (index < newFiles.size && newFiles[index].file.path == file.file.path) {
        newFiles.removeAt(index)
        scanner.mutableCurrentFiles.emit(newFiles)
    }
}
