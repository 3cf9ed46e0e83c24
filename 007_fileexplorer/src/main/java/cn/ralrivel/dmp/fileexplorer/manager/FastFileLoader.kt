/*
 * Publishes a directory listing, emits scan progress events and logs how long each stage takes. A
 * cache hit emits the stored list with an Initial event, then either starts a fast scan or emits
 * Completed at once if the entry is already scanned. A miss loads, filters and sorts the entries,
 * emits them with an Initial event, starts a fast scan with batchSize and launches a
 * SortedScanObserver built from the same values.
 */
package cn.ralrivel.dmp.fileexplorer.manager

import cn.ralrivel.dmp.fileexplorer.internal.obfuscated.SortedScanObserver
import cn.ralrivel.dmp.fileexplorer.model.CoverFile
import cn.ralrivel.dmp.fileexplorer.model.SortType

import com.qytech.core.extensions.isAudio

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import timber.log.Timber

class FastFileLoader(
    private val path: String,
    private val batchSize: Int,
    private val scanner: MediaFileScanner,
    private val sortType: SortType,
    private val expandCueIso: Boolean,
    private val startedAt: Long,
) {
    /**
     * Must be called with a CoroutineScope receiver, because the observer is launched in that
     * scope.
     */
    suspend fun CoroutineScope.loadFast() {
        val lastModified = File(path).lastModified()
        Timber.d(
            "[Scanner] 【loadFilesFast开始】路径=$path, batchSize=$batchSize",
        )

        val cache = scanner.directoryCache[path]
        // The cached listing is reused only if the directory and the view options are unchanged
        if (cache != null && cache.lastModified == lastModified && cache.sortType == sortType && cache.isExpandCueIso == expandCueIso) {
            // Taken before the first emit, so the duration logged on a hit covers both emits.
            val receiveTime = System.currentTimeMillis()
            scanner.mutableCurrentFiles.emit(cache.files)
            useCachedDirectory(cache, receiveTime)
            return
        }
        val loadStartTime = System.currentTimeMillis()
        val loadedFiles = scanner.loadFileLists(path)
        val loadTime = System.currentTimeMillis() - loadStartTime
        Timber.d(
            "[Scanner] 【文件加载】路径=$path, 原始文件数=${loadedFiles.size}, 耗时=${loadTime}ms",
        )

        val filterStartTime = System.currentTimeMillis()
        // Keeps directories, audio files and apk files, with the extension compared
        // case-insensitively.
        val files = loadedFiles.filter { it.isDirectory || it.isAudio() || it.extension.equals("apk", ignoreCase = true) }
        val filterTime = System.currentTimeMillis() - filterStartTime
        Timber.d(
            "[Scanner] 【文件过滤】过滤后数量=${files.size}, 耗时=${filterTime}ms",
        )

        val sortStartTime = System.currentTimeMillis()
        val (dirs, filesOnly) = files.partition { it.isDirectory }
        // Directories first, then files, each group sorted by sortType on its own.
        val sortedFiles = scanner.sortFiles(dirs, sortType) + scanner.sortFiles(filesOnly, sortType)
        val sortTime = System.currentTimeMillis() - sortStartTime
        Timber.d(
            "[Scanner] 【文件排序】目录数=${dirs.size}, 文件数=${filesOnly.size}, 耗时=${sortTime}ms",
        )

        // Unlike DirectoryCacheLoader, no cached cover path is attached here, so each entry starts
        // without one.
        val coverFiles =
            sortedFiles.map { file ->
                CoverFile(file)
            }

        val emitStartTime = System.currentTimeMillis()
        scanner.mutableCurrentFiles.emit(coverFiles)
        scanner.mutableScanProgress.emit(MediaFileScanner.ScanEvent.Initial(coverFiles))
        val emitTime = System.currentTimeMillis() - emitStartTime
        // Counted from the caller-supplied startedAt, so it includes work done before this method
        // ran.
        val totalTime = System.currentTimeMillis() - startedAt
        Timber.d(
            "[Scanner] 【初始列表发送】文件数=${coverFiles.size}, emit耗时=${emitTime}ms, 总设置耗时=${totalTime}ms",
        )

        scanner.startScanningFast(batchSize)

        launch(
            SortedScanObserver(
                scanner = scanner,
                path = path,
                lastModified = lastModified,
                sortType = sortType,
                expandCueIso = expandCueIso,
            ),
        )
    }

    private suspend fun useCachedDirectory(
        cache: MediaFileScanner.DirectoryCache,
        receiveTime: Long,
    ) {
        scanner.mutableScanProgress.emit(MediaFileScanner.ScanEvent.Initial(cache.files))
        Timber.d(
            "[Scanner] 【缓存命中】路径=$path, 文件数=${cache.files.size}, 耗时=${System.currentTimeMillis() - receiveTime}ms, scanned=${cache.isScanned}",
        )
        if (!cache.isScanned) {
            scanner.startScanningFast(batchSize)
        } else {
            // An already scanned entry gets Completed right after Initial, so collectors of scan
            // progress still see the scan finish without a rescan.
            scanner.mutableScanProgress.emit(MediaFileScanner.ScanEvent.Completed(cache.files))
        }
    }
}
