/*
 * Applies the ProcessResults to a copy of the current file list, matching entries by file path.
 * The new list is emitted only when something changed. A one-item expansion also saves its cover
 * in the cover cache and passes it up to ancestor folders.
 */
package cn.ralrivel.dmp.fileexplorer.internal.obfuscated

import cn.ralrivel.dmp.fileexplorer.manager.MediaFileScanner

/**
 * 将封面处理结果合并到当前文件列表：展开为空的条目被移除，单个结果原位替换，
 * 多个结果替换原条目；有变化时发出新列表。
 */
internal suspend fun MediaFileScanner.updateCoverList(results: List<ProcessResult>) {
	val currentList = mutableCurrentFiles.value.toMutableList()
	var hasChanges = false
	for (result in results) {
		if (result.expandedList.isEmpty()) {
			// An empty expansion removes the entry even if it is already parsed.
			currentList.indexOfFirst { it.file.path == result.item.file.path }.takeIf { it != -1 }
				?.let {
					currentList.removeAt(it)
					hasChanges = true
				}
		} else {
			val index = currentList.indexOfFirst { it.file.path == result.item.file.path }
			// Only the first entry with a matching path is changed, and it must not be parsed yet.
			if (index != -1 && !currentList[index].isParsed) {
				if (result.expandedList.size == 1) {
					currentList[index] = result.expandedList.first()
					updateCoverCache(result.item.file.path, result.expandedList.first().coverPath)

					result.expandedList.first().coverPath?.let {
						updateAncestorCovers(result.item.file.parentFile, it)
					}
				} else {
					currentList.removeAt(index)
					// For example, three expanded items at index 2 end up at indices 2 to 4.
					currentList.addAll(index, result.expandedList)
				}
				hasChanges = true
			}
		}
	}
	if (hasChanges) {
		mutableCurrentFiles.emit(currentList)
	}
}
