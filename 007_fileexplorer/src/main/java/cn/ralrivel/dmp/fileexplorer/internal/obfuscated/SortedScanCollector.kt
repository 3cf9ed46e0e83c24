/*
 * Passes scan progress to a ScanEventCacheUpdater that is bound to this scanner, root folder,
 * request id and sort order.
 */
package cn.ralrivel.dmp.fileexplorer.internal.obfuscated

import cn.ralrivel.dmp.fileexplorer.manager.MediaFileScanner
import cn.ralrivel.dmp.fileexplorer.manager.ScanEventCacheUpdater
import cn.ralrivel.dmp.fileexplorer.model.SortType

import kotlinx.coroutines.flow.collectLatest

/**
 * 收集扫描进度，只处理最新的一次进度（交给 [ScanEventCacheUpdater]）。
 */
internal suspend fun MediaFileScanner.collectSortedScan(
	rootDir: String,
	requestId: Long,
	sortType: SortType,
	injectBinaryParser: Boolean
) {
	// With collectLatest, a newer progress value cancels the work still running for an earlier
	// one, so only the latest value is fully handled.
	scanProgressFlow.collectLatest(
		ScanEventCacheUpdater(
			this, rootDir, requestId, sortType, injectBinaryParser
		)
	)
}
