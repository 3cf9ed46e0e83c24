/*
 * Hands scan progress to a ProgressCacheWriter built for this scanner, root folder, request id and
 * sort order.
 */
package cn.ralrivel.dmp.fileexplorer.internal.obfuscated

import cn.ralrivel.dmp.fileexplorer.manager.MediaFileScanner
import cn.ralrivel.dmp.fileexplorer.manager.ProgressCacheWriter
import cn.ralrivel.dmp.fileexplorer.model.SortType

import kotlinx.coroutines.flow.collectLatest

/**
 * 收集扫描进度，只处理最新的一次进度（交给 [ProgressCacheWriter]）。
 */
internal suspend fun MediaFileScanner.observeSortedScan(
	rootDir: String,
	requestId: Long,
	sortType: SortType,
	injectBinaryParser: Boolean
) {
	// When new progress arrives, collectLatest cancels the writer's unfinished work for the
	// previous value.
	scanProgressFlow.collectLatest(
		ProgressCacheWriter(
			this, rootDir, requestId, sortType, injectBinaryParser
		)
	)
}
