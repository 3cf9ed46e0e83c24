/*
 * Records scan events for one directory in the scanner's cache, replacing the entry on each event.
 * Progress stores its list with the final flag false and Completed stores its list with true,
 * keyed by path and tagged with the timestamp, sort type and expandCueIso value given at
 * construction.
 */
package cn.ralrivel.dmp.fileexplorer.manager

import cn.ralrivel.dmp.fileexplorer.model.SortType

class ScanEventCacheUpdater(
    private val scanner: MediaFileScanner,
    private val path: String,
    private val lastModified: Long,
    private val sortType: SortType,
    private val expandCueIso: Boolean,
) {
    suspend fun update(event: MediaFileScanner.ScanEvent) {
        // Ignores every event unless the scanner is still on this updater's path.
        if (scanner.currentPath != path) {
            return
        }
        when (event) {
            is MediaFileScanner.ScanEvent.Progress -> {
                scanner.directoryCache[path] =
                    MediaFileScanner.DirectoryCache(
                        event.fileList,
                        lastModified,
                        sortType,
                        expandCueIso,
                        false,
                    )
            }
            is MediaFileScanner.ScanEvent.Completed -> {
                scanner.directoryCache[path] =
                    MediaFileScanner.DirectoryCache(
                        event.fileList,
                        lastModified,
                        sortType,
                        expandCueIso,
                        true,
                    )
            }
            else -> {}
        }
    }
}
