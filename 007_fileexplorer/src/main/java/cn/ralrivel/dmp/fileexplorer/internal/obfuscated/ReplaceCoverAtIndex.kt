package cn.ralrivel.dmp.fileexplorer.internal.obfuscated

import cn.ralrivel.dmp.fileexplorer.manager.MediaFileScanner
import cn.ralrivel.dmp.fileexplorer.model.CoverFile

internal suspend fun replaceCoverAtIndex(
    scanner: MediaFileScanner,
    index: Int,
    file: CoverFile,
    newFiles: List<CoverFile>,
) {
    val currentFiles = scanner.mutableCurrentFiles.value
    val updatedList = currentFiles.toMutableList()

    // Same stale-index guard as removal: if the entry moved, nothing changes.
    if (index < updatedList.size && updatedList[index].file.path == file.file.path) {
        if (newFiles.size == 1) {
            // Single result: replace in-place without removing and re-adding
            val newFile = newFiles.first()
            updatedList[index] = newFile
            // Record the new cover path and propagate it to ancestor folders
            scanner.cacheCoverPath(file.file.path, newFile.coverPath)
            // Ancestors update only when a cover was found; cacheCoverPath above still receives a
            // null path.
            if (newFile.coverPath != null) {
                scanner.updateAncestorCovers(file.file.parentFile, newFile.coverPath!!)
            }
            scanner.mutableCurrentFiles.emit(updatedList)
        } else {
            // Otherwise: remove + add all results at position
            updatedList.removeAt(index)
            // Zero results just drop the entry; several are inserted in order starting at index.
            updatedList.addAll(index, newFiles)
            scanner.mutableCurrentFiles.emit(updatedList)
        }
    }
}
