/*
 * Publishes the listing of one directory, reusing the scanner's cached entry only while that
 * entry's timestamp, sort type and expandCueIso flag all still match. On a miss it reads, filters
 * and sorts the entries itself, emits them, starts scanning and launches a SortedScanCollector
 * built from the same values. On a hit it emits the cached list and restarts scanning only if that
 * entry is not yet marked scanned.
 */
package cn.ralrivel.dmp.fileexplorer.manager

import cn.ralrivel.dmp.fileexplorer.internal.obfuscated.SortedScanCollector
import cn.ralrivel.dmp.fileexplorer.model.CoverFile
import cn.ralrivel.dmp.fileexplorer.model.SortType

import com.qytech.core.extensions.isAudio

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import timber.log.Timber

class DirectoryCacheLoader(
    private val path: String,
    private val scanner: MediaFileScanner,
    private val sortType: SortType,
    private val expandCueIso: Boolean,
) {
    /**
     * Declared as a CoroutineScope extension so the collector launched below becomes a child of
     * the caller's scope; it must be called with a scope as receiver.
     */
    suspend fun CoroutineScope.load() {
        val lastModified = File(path).lastModified()
        val cache = scanner.directoryCache[path]
        // The cached listing is reused only if the directory and the view options are unchanged
        if (cache == null ||
            cache.lastModified != lastModified ||
            cache.sortType != sortType ||
            cache.isExpandCueIso != expandCueIso
        ) {
            val files =
                scanner.loadFileLists(path)
                    .filter { it.isDirectory || it.isAudio() || it.extension.equals("apk", ignoreCase = true) }
                    .let { rawFiles ->
                        val (dirs, files) = rawFiles.partition { it.isDirectory }
                        // Directories and files are sorted separately and then joined, so every
                        // directory comes before every file whatever the sort type.
                        scanner.sortFiles(dirs, sortType) + scanner.sortFiles(files, sortType)
                    }
                    .map { file ->
                        CoverFile(file).also { coverFile ->
                            scanner.getCoverCache(file.path)?.let { coverFile.coverPath = it }
                        }
                    }
            scanner.mutableCurrentFiles.emit(files)
            scanner.startScanning()
            launch(
                SortedScanCollector(
                    scanner = scanner,
                    path = path,
                    lastModified = lastModified,
                    sortType = sortType,
                    expandCueIso = expandCueIso,
                ),
            )
        } else {
            scanner.mutableCurrentFiles.emit(cache.files)
            if (!cache.isScanned) {
                scanner.startScanning()
            }
            Timber.d("Using cached directory data for: $path，scanned: ${cache.isScanned}")
        }
    }
}
