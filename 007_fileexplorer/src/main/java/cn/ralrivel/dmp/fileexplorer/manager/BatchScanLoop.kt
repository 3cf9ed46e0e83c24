/*
 * Scans the current file list in batches until every entry is parsed, then emits one Completed
 * event and returns. Each pass takes up to batchSize unparsed entries, preferring those in
 * visibleRange, processes them and emits Progress. Visible batches run concurrently on the IO
 * dispatcher; others go one by one through processFile. The loop also stops, with no Completed
 * event, once scope is no longer active.
 */
package cn.ralrivel.dmp.fileexplorer.manager

import cn.ralrivel.dmp.fileexplorer.internal.obfuscated.awaitItemAtIndex
import cn.ralrivel.dmp.fileexplorer.manager.MediaFileScanner.ScanEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import timber.log.Timber

suspend fun MediaFileScanner.batchScanLoop(batchSize: Int, scope: CoroutineScope) {
    Timber.d("[Scanner] 【扫描开始】batchSize=$batchSize")
    val scanStartTime = System.currentTimeMillis()
    var batchIndex = 0

    while (scope.isActive) {
        val files = mutableCurrentFiles.value
        // This is recomputed from a fresh snapshot on each pass, so entries parsed in the previous
        // batch drop out here.
        val uncompletedIndices = files.indices.filter { !files[it].isParsed }

        if (uncompletedIndices.isEmpty()) {
            mutableScanProgress.emit(ScanEvent.Completed(mutableCurrentFiles.value))
            val totalTime = System.currentTimeMillis() - scanStartTime
            Timber.d("[Scanner] 【扫描完成】总耗时=${totalTime}ms, 批次数=$batchIndex")
            return
        }

        // This keeps visibleRange order; e.g. visibleRange 3..8 with 5 and 7 unparsed gives [5,
        // 7].
        val visibleUncompleted = visibleRange.filter { it in uncompletedIndices }

        // Visible items take priority over the rest
        val batchIndices = if (visibleUncompleted.isNotEmpty()) {
            visibleUncompleted.take(batchSize)
        } else {
            uncompletedIndices.take(batchSize)
        }

        // Only visible batches run concurrently; background batches stay sequential.
        val useParallel = visibleUncompleted.isNotEmpty()

        batchIndex++
        val batchStartTime = System.currentTimeMillis()

        if (useParallel) {
            val results = batchIndices.map { index ->
                scope.async(Dispatchers.IO) { awaitItemAtIndex(index, files, this@batchScanLoop) }
            }.awaitAll()
            // Null results are dropped before the rest are applied together.
            applyProcessResults(results.filterNotNull())
        } else {
            batchIndices.forEach { index ->
                if (index in files.indices) {
                    processFile(files[index], index)
                }
            }
        }

        val batchTime = System.currentTimeMillis() - batchStartTime
        mutableScanProgress.emit(ScanEvent.Progress(mutableCurrentFiles.value))
        Timber.d("[Scanner] 【批次处理】第${batchIndex}批, 处理数量=${batchIndices.size}, 剩余=${uncompletedIndices.size - batchIndices.size}, 耗时=${batchTime}ms, 并行=$useParallel")
        // There is a short pause between batches before the next snapshot is taken.
        delay(50)
    }
}
