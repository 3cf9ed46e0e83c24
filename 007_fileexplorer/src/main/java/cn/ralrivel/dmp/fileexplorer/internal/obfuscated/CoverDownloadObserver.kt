/*
 * For each downloaded cover, builds one ProcessResult per entry of the current list and passes
 * them all to updateCoverList. That function expands the entries or removes those whose expansion
 * is empty.
 */
package cn.ralrivel.dmp.fileexplorer.internal.obfuscated

import cn.ralrivel.dmp.fileexplorer.manager.MediaFileScanner

/**
 * 持续收集 [MediaFileScanner.coverDownloadedFlow] 的封面下载完成事件，并据此刷新当前列表。
 */
internal suspend fun MediaFileScanner.observeCoverDownloads() {
	coverDownloadedFlow.collect { coverPath ->
		val results = mutableCurrentFiles.value.map { cached ->
			val updateResult = if (!cached.isDirectory || cached.isParsed) {
				null
			} else {
				// An unparsed directory with no cover path gets an empty expansion, so
				// updateCoverList drops it.
				val coverDir = cached.coverPath?.toFile() ?: return@map ProcessResult(
					-1,
					cached,
					emptyList()
				)

				if (coverDir == coverPath.toFile()) {
					launchCoroutine { existsCurrent() }
				} else {
					true
				}
			}
			// Plain files, parsed entries and directories with a different cover all reach this
			// expansion.
			if (updateResult == null || updateResult) {
				val items = expandAlbums(cached.file)
				val coverPath = getCoverPath(cached.file)
				return@map ProcessResult(1, cached, items, coverPath?.toUriString())
			}

			ProcessResult(-1, cached, emptyList())
		}
		updateCoverList(results)
	}
}
