/*
 * Scans the file list without ever returning on its own. Unparsed entries in visibleRange are
 * parsed first, in concurrent groups of five; otherwise one remaining entry at a time is parsed,
 * with Progress emitted after each step. When nothing is left unparsed, Completed is emitted once
 * and the list is polled every second until scope stops being active.
 */
package cn.ralrivel.dmp.fileexplorer.manager

import cn.ralrivel.dmp.fileexplorer.internal.obfuscated.processItemAtIndex
import cn.ralrivel.dmp.fileexplorer.manager.MediaFileScanner.ScanEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import timber.log.Timber

suspend fun MediaFileScanner.scanLoop(scope: CoroutineScope) {
    Timber.d("Scanning job started")

    var completed = false

    while (scope.isActive) {
        val files = mutableCurrentFiles.value

        // Visible, not yet parsed items are processed first, in parallel chunks of 5
        val visibleBatch = visibleRange
            .filter { it in files.indices && !files[it].isParsed }

        if (visibleBatch.isNotEmpty()) {
            visibleBatch.chunked(5).forEach { chunk ->
                chunk.map { index -> scope.async { processItemAtIndex(index, files, this@scanLoop) } }
                    .awaitAll()
                mutableScanProgress.emit(ScanEvent.Progress(mutableCurrentFiles.value))
            }
            // Resetting the flag lets a later idle pass emit Completed again. The continue skips
            // the delay, so visible work drains right away.
            completed = false
            continue
        }

        // Prefer unparsed items without a cover, then any unparsed item
        val nextIndex = files.indices.firstOrNull { !files[it].isParsed && files[it].coverPath == null }
            ?: files.indices.firstOrNull { !files[it].isParsed }

        if (nextIndex != null) {
            processFile(files[nextIndex], nextIndex)
            mutableScanProgress.emit(ScanEvent.Progress(mutableCurrentFiles.value))
            completed = false
            continue
        }

        // While idle, the flag limits Completed to one event; e.g. three idle passes emit one
        // event.
        if (!completed) {
            mutableScanProgress.emit(ScanEvent.Completed(mutableCurrentFiles.value))
            Timber.d("Scanning completed")
            completed = true
        }

        delay(1000)
    }
}
