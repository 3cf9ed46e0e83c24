/*
 * Saves the results of one directory's scan into the scanner's cache as events arrive. A Progress
 * event stores the partial list with the final flag false, and a Completed event stores the full
 * list with true. Both keep the timestamp and view options the scan began with; any other event is
 * ignored.
 */
package cn.ralrivel.dmp.fileexplorer.manager

import cn.ralrivel.dmp.fileexplorer.model.SortType

class ProgressCacheWriter(
    private val scanner: MediaFileScanner,
    private val path: String,
    private val lastModified: Long,
    private val sortType: SortType,
    private val expandCueIso: Boolean,
) {
    suspend fun write(event: MediaFileScanner.ScanEvent) {
        // Once the scanner's currentPath has moved to another directory, events for this path are
        // dropped and cannot overwrite its cache entry.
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
