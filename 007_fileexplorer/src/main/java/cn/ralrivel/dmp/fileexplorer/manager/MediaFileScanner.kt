/*
 * Lists a directory, sorts it, publishes the list through a StateFlow and chunked ScanEvents, then
 * scans the entries in the background to attach cover paths. When cue/ISO expansion is on, a
 * scanned file can also be replaced by one entry per track. Each load sets currentPath and cancels
 * the previous load and scan jobs before starting new ones. directoryCache and scannedPaths carry
 * state from a load to its scan. Cover paths are remembered in an in-memory LRU that init reads
 * from a file in the cache directory and destroy writes back. Downloaded covers from
 * CoverCacheManager are applied to the current list as they arrive.
 */
package cn.ralrivel.dmp.fileexplorer.manager

import android.content.Context
import android.os.Build
import android.util.LruCache
import androidx.compose.runtime.mutableStateOf
import cn.ralrivel.dmp.common.cache.CoverCacheManager
import cn.ralrivel.dmp.common.cache.CoverDownloadEvent
import cn.ralrivel.dmp.common.cache.CoverType
import cn.ralrivel.dmp.fileexplorer.internal.obfuscated.ProcessResult
import cn.ralrivel.dmp.fileexplorer.internal.obfuscated.loadAudioInfos
import cn.ralrivel.dmp.fileexplorer.model.CoverFile
import cn.ralrivel.dmp.fileexplorer.model.SortType
import cn.ralrivel.dmp.fileexplorer.utils.LocalCoverImage
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.size.Size
import com.qytech.audioplayer.model.AudioInfo
import com.qytech.audioplayer.parser.AudioProbe
import com.qytech.audioplayer.parser.model.AudioMetadata
import com.qytech.core.extensions.isAudio
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.nio.file.Files
import java.text.Collator
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * Hilt keeps one instance per application. Every coroutine runs in one scope with a SupervisorJob,
 * so a failed load or scan does not cancel its siblings or the cover-download collector.
 */
@Singleton
class MediaFileScanner @Inject constructor(
    @ApplicationContext private val context: Context,
    private val coverCacheManager: CoverCacheManager,
) {

    /**
     * Writers publish a new list instead of editing this one. onCoverDownloaded and
     * updateAncestorCovers also change coverPath on items that are shared between the old and the
     * new list.
     */
    private val _currentFiles = MutableStateFlow<List<CoverFile>>(emptyList())

    val currentFiles: StateFlow<List<CoverFile>> = _currentFiles.asStateFlow()

    // 扫描进度流
    sealed interface ScanEvent {
        // Sent in chunks of up to 500 items right after a directory is listed, and on the fast
        // cache-hit path.
        data class Initial(val fileList: List<CoverFile>) : ScanEvent
        // Carries a 500-item chunk on a cache hit in loadFiles, or the whole updated list after
        // each fast-scan batch.
        data class Progress(val fileList: List<CoverFile>) : ScanEvent
        // Always carries the whole list, so a collector can replace what it built from the chunks.
        data class Completed(val fileList: List<CoverFile>) : ScanEvent
    }

    /**
     * With replay 0, events sent while nobody collects are lost. tryEmit never suspends: once a
     * slow collector has 100 events waiting, tryEmit returns false and that event is dropped.
     */
    private val _scanProgress = MutableSharedFlow<ScanEvent>(replay = 0, extraBufferCapacity = 100)

    val scanProgressFlow: SharedFlow<ScanEvent> = _scanProgress.asSharedFlow()

    /**
     * startScanning reads this at the end to decide which directoryCache entry to update.
     */
    var currentPath: String = ""
        private set

    /**
     * When true, a scan replaces each item with the CoverFiles that findFileCover returns (one per
     * track for multi-track audio). When false, each item only gets its cached cover.
     */
    private var expandCueIso: Boolean = false

    /**
     * An inclusive index range into the current list. An empty range makes startScanning cover
     * every index.
     */
    private var visibleRange: IntRange = IntRange.EMPTY

    /**
     * Absolute paths of audio files already represented by expanded tracks. An item with one of
     * these paths is removed instead of scanned. Each load clears it.
     */
    private val scannedPaths = mutableSetOf<String>()

    private var loadJob: Job? = null

    private var scanJob: Job? = null

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Keyed by directory path, with no size limit. It is internal rather than private, so code
     * elsewhere in the module can reach it.
     */
    internal val directoryCache = mutableMapOf<String, DirectoryCache>()

    private val scrollPositions = mutableMapOf<String, ScrollPosition>()

    /**
     * sizeOf returns 1, so the limit of 5000 counts entries. A value is either a cover path or the
     * string "null", which records a lookup that found nothing. A missing key means the file was
     * never looked up, so readers filter out "null" but still treat it as a hit.
     */
    private val internalCoverCache = object : LruCache<String, String>(5000) {
        override fun sizeOf(key: String, value: String): Int {
            return 1
        }
    }

    /**
     * Lazy, so the injected context is read only when the cache is first loaded or saved.
     */
    private val cacheFile by lazy {
        File(context.cacheDir, "file_covers_cache.dat")
    }

    /**
     * Runs asynchronously, so lookups made before this coroutine finishes miss entries that are
     * still on disk. The file holds the map that destroy wrote. A corrupt or incompatible file is
     * logged and ignored.
     */
    init {
        scope.launch(Dispatchers.IO) {
            if (cacheFile.exists()) {
                try {
                    val data = cacheFile.inputStream().buffered().use { input ->
                        ObjectInputStream(input).use { stream ->
                            @Suppress("UNCHECKED_CAST")
                            stream.readObject() as MutableMap<String, String>
                        }
                    }
                    data.forEach { (key, value) ->
                        internalCoverCache.put(key, value)
                    }
                    Timber.d("Loaded ${data.size} cover cache entries")
                } catch (e: Exception) {
                    Timber.e(e, "Failed to load cover cache")
                }
            }
        }

        // Collects on the main dispatcher for the life of the scope. destroy does not stop this
        // collector.
        scope.launch(Dispatchers.Main) {
            coverCacheManager.coverDownloadedFlow.collect { event ->
                onCoverDownloaded(event)
            }
        }
    }

    /**
     * Matching uses the first track's album and artist, ignoring case. An ALBUM event with a null
     * artist matches every artist on that album; an ARTIST event matches on artist alone. Only
     * items without a cover take the new path, and they are marked parsed so later scans skip
     * them. For example, an ALBUM event "Blue" with no artist reaches a file whose track album is
     * "blue" and whose coverPath is null. The list is republished only if at least one item
     * changed.
     */
    private fun onCoverDownloaded(event: CoverDownloadEvent) {
        val currentFiles = _currentFiles.value
        var hasUpdate = false

        val updatedFiles = currentFiles.map { coverFile ->

            val coverType = coverFile.audioMetadata?.tracks?.firstOrNull()
            val sameAlbum = event.type == CoverType.ALBUM &&
                coverType?.album?.equals(event.album, true) == true && //album不为null
                (event.artist == null || coverType?.artist?.equals(event.artist, true) == true)
            val sameArtist = event.type == CoverType.ARTIST &&
                coverType?.artist?.equals(event.artist, true) == true

            if ((sameAlbum || sameArtist) && coverFile.coverPath == null) {
                hasUpdate = true
                coverFile.coverPath = event.coverPath
                coverFile.isParsed = true
                coverFile
            } else {
                coverFile
            }
        }

        if (hasUpdate) {
            _currentFiles.value = updatedFiles
            Timber.d("[Scanner] Updated cover for ${event.type} - album: ${event.album}, artist: ${event.artist}")
        }
    }

    /**
     * A cache hit here needs the directory's lastModified, the sortType and isExpandCueIso to
     * match.
     */
    fun loadFilesFast(
        path: String,
        sortType: SortType,
        isExpandCueIso: Boolean,
        batchSize: Int = 10
    ) {
        // Used only by the two timing log lines below.
        val startTime = System.currentTimeMillis()
        currentPath = path
        expandCueIso = isExpandCueIso

        // Cancelling both jobs stops the previous directory's scan from writing into the list that
        // is about to be published.
        loadJob?.cancel()
        scanJob?.cancel()

        scannedPaths.clear()

        loadJob = scope.launch(Dispatchers.IO) {
            // A directory's lastModified changes when entries are added, removed or renamed in it,
            // but not when a file inside is edited. So this hit check only notices changes to the
            // listing.
            val currentPathCached = directoryCache[path]
            if (currentPathCached != null && currentPathCached.lastModified == File(path).lastModified() &&
                currentPathCached.sortType == sortType && currentPathCached.isExpandCueIso == isExpandCueIso
            ) {
                Timber.d("[Scanner] 【缓存命中】快速扫描 path=$path, 文件数=${currentPathCached.files.size}")
                withContext(Dispatchers.Main) {
                    // toList publishes a copy of the cached list.
                    _currentFiles.value = currentPathCached.files.toList()
                    currentPathCached.files.chunked(500).forEach { chunk ->
                        _scanProgress.tryEmit(ScanEvent.Initial(chunk))
                    }
                    _scanProgress.tryEmit(ScanEvent.Completed(currentPathCached.files))
                }
                // The updater carries the cached lastModified, so the scanned result is stored
                // against the same listing.
                if (currentPathCached.files.any { !it.isParsed }) {
                    startScanningFast(batchSize, ScanEventCacheUpdater(this@MediaFileScanner, path, currentPathCached.lastModified, sortType, isExpandCueIso))
                }
                return@launch
            }

            try {
                // Covers are taken from the LRU before scanning, so files seen in earlier sessions
                // show a cover at once.
                val mutableCurrentFiles = sortFiles(loadFileLists(path), sortType).map { file ->
                    CoverFile(file).apply {
                        coverPath = getCoverCache(file.path)?.takeIf { it != "null" }
                    }
                }

                // Read after the listing, so a change made while listing may be missed until the
                // next load.
                val lastModified = File(path).lastModified()
                directoryCache[path] = DirectoryCache(
                    files = mutableCurrentFiles,
                    lastModified = lastModified,
                    sortType = sortType,
                    isExpandCueIso = isExpandCueIso,
                    isScanned = false
                )

                withContext(Dispatchers.Main) {
                    _currentFiles.value = mutableCurrentFiles
                    Timber.d("[Scanner][PERF] #1确认文件列表总耗时=${System.currentTimeMillis() - startTime}ms")
                    val progress = mutableCurrentFiles.chunked(500)
                    progress.forEach { chunk ->
                        _scanProgress.tryEmit(ScanEvent.Initial(chunk))
                    }
                    _scanProgress.tryEmit(ScanEvent.Completed(mutableCurrentFiles))
                    Timber.d("[Scanner][PERF] #2通知UI开始滚动显示总耗时=${System.currentTimeMillis() - startTime}ms")
                }

                // Also runs when every item is already parsed. processItemParallel then returns
                // null for each one, and only empty Progress batches and a Completed event are
                // sent.
                startScanningFast(batchSize, ScanEventCacheUpdater(this@MediaFileScanner, path, lastModified, sortType, isExpandCueIso))
            } catch (e: Exception) {
                Timber.e(e, "Error loading files")
            }
        }
    }

    /**
     * Here a cache hit needs an unchanged lastModified, the same sortType and the same
     * isExpandCueIso. visibleRange is reset, so the scan covers the whole list until
     * updateVisibleRange is called.
     */
    fun loadFiles(path: String, sortType: SortType, isExpandCueIso: Boolean) {
        currentPath = path
        expandCueIso = isExpandCueIso

        loadJob?.cancel()
        scanJob?.cancel()

        visibleRange = IntRange.EMPTY

        scannedPaths.clear()

        loadJob = scope.launch(Dispatchers.IO) {
            val currentPathCached = directoryCache[path]
            if (currentPathCached != null) {
                if (currentPathCached.lastModified == File(path).lastModified() &&
                    currentPathCached.sortType == sortType && currentPathCached.isExpandCueIso == isExpandCueIso
                ) {
                    Timber.d("[Scanner] 【缓存命中】path=$path, 文件数=${currentPathCached.files.size}")
                    withContext(Dispatchers.Main) {
                        _currentFiles.value = currentPathCached.files
                        val progress = currentPathCached.files.chunked(500)
                        // Completed carries the full list, also when the cached list is empty.
                        progress.forEach { fileList ->
                            _scanProgress.tryEmit(ScanEvent.Progress(fileList))
                        }
                        _scanProgress.tryEmit(ScanEvent.Completed(currentPathCached.files))
                    }
                    // On a hit, scanning restarts only if some item is still unparsed.
                    if (currentPathCached.files.any { !it.isParsed }) {
                        startScanning()
                    }
                    return@launch
                } else {
                    Timber.d("[Scanner] 【缓存过期】path=$path")
                }
            }

            try {
                // Unlike loadFilesFast, items start with no cover here; the scan fills them in
                // later.
                val mutableCurrentFiles = sortFiles(loadFileLists(path), sortType).map {
                    CoverFile(it)
                }
                Timber.d("[Scanner] 【缓存更新】path=$path, 新增${mutableCurrentFiles.size}个文件")
                directoryCache[path] = DirectoryCache(
                    files = mutableCurrentFiles,
                    lastModified = File(path).lastModified(),
                    sortType = sortType,
                    isExpandCueIso = isExpandCueIso,
                    isScanned = false
                )

                withContext(Dispatchers.Main) {
                    _currentFiles.value = mutableCurrentFiles.toMutableList()
                    mutableCurrentFiles.chunked(500).forEach { chunk ->
                        _scanProgress.tryEmit(ScanEvent.Initial(chunk))
                    }
                    _scanProgress.tryEmit(ScanEvent.Completed(mutableCurrentFiles))
                    Timber.d("[Scanner] 加载排序后文件列表 共 ${mutableCurrentFiles.size}")
                }

            } catch (e: Exception) {
                Timber.e(e, "[Scanner] loadFiles 扫描目录失败 path=$path")
            }

            // Runs after a successful listing and also after a caught failure.
            startScanning()
        }
    }

    /**
     * Returns an empty list for a missing path, a plain file, or a directory that listFiles cannot
     * read (null). Order is whatever listFiles gives; sortFiles orders it.
     */
    private fun loadFileLists(path: String): List<File> {
        val file = File(path)
        if (file.exists() && file.isDirectory) {
            return file.listFiles()?.toList() ?: emptyList()
        }
        return emptyList()
    }

    private fun getCoverCache(path: String): String? {
        return internalCoverCache.get(path)
    }

    /**
     * Processes items one after another over a snapshot of the list. Each item is handed to
     * processFile with its snapshot index. When it finishes, the directoryCache entry for
     * currentPath is replaced with the live list and marked scanned, so the next cache hit skips
     * rescanning if nothing is left unparsed.
     */
    private fun startScanning() {
        scanJob?.cancel()
        scanJob = scope.launch(Dispatchers.IO) {
            val currentFiles = _currentFiles.value

            val visibleFiles = if (visibleRange.isEmpty()) {
                currentFiles
                    .filterIndexed { index, _ -> index in 0..currentFiles.lastIndex }
                    .filter { !it.isParsed }
            } else {
                currentFiles
                    .filterIndexed { index, _ -> index in visibleRange }
                    .filter { !it.isParsed }
            }
            Timber.d("[Scanner] 【扫描开始】path=$currentPath, 当前文件数=${currentFiles.size}, 待扫描=${visibleFiles.size}, 优先范围=$visibleRange, 已扫描=${scannedPaths.size}")
            visibleFiles.forEach {
                if (!expandCueIso && it.isParsed) {
                    return@forEach
                }
                // The snapshot index is only a hint. processFile falls back to an equality search
                // when earlier expansions or removals have shifted the list.
                processFile(it, currentFiles.indexOf(it))
            }
            Timber.d("[Scanner] 【扫描完成】path=$currentPath, 已解析=${_currentFiles.value.count { it.isParsed }}, 未解析=${_currentFiles.value.count { !it.isParsed }}")
            // Runs on the main dispatcher, the same one that applies list updates, so it sees the
            // finished list.
            withContext(Dispatchers.Main) {
                // 更新本地文件夹缓存，记录已扫描状态
                val existingCache = directoryCache[currentPath]
                if (existingCache != null) {
                    val scannedCache = existingCache.copy(
                        files = _currentFiles.value,
                        isScanned = true,
                        isExpandCueIso = expandCueIso
                    )
                    directoryCache[currentPath] = scannedCache
                    Timber.d("[Scanner] 【缓存标记已扫描】path=$currentPath")
                }
            }
        }
    }

    /**
     * Batches run one after another, with up to batchSize probes at once inside a batch. 25 files
     * with batchSize 10 give batches of 10, 10 and 5, each applied with one Progress event. Values
     * below 1 are raised to 1. Progress and Completed also go to [cacheUpdater], so the next load
     * of the path finds the scanned list.
     */
    private fun startScanningFast(batchSize: Int, cacheUpdater: ScanEventCacheUpdater) {
        scanJob?.cancel()
        scanJob = scope.launch(Dispatchers.IO) {
            val currentFiles = _currentFiles.value
            // withIndex is applied before chunking, so each item keeps its snapshot index across
            // batches.
            currentFiles.withIndex().chunked(batchSize.coerceAtLeast(1)).forEach { batch ->
                val results = batch.map { (index, coverFile) ->
                    async { processItemParallel(coverFile, index) }
                }.awaitAll().filterNotNull()
                applyProcessResults(results, cacheUpdater)
            }
            withContext(Dispatchers.Main) {
                val completed = ScanEvent.Completed(_currentFiles.value)
                _scanProgress.tryEmit(completed)
                cacheUpdater.update(completed)
            }
        }
    }

    /**
     * Each source item is swapped for its expansion at the same position, found by equality. An
     * empty expansion deletes it. An item no longer in the list is skipped, but its ancestors
     * still get the cover. A multi-track sheet's own .wav or .flac (album.cue beside album.flac)
     * leaves the list, as in processFile.
     */
    private suspend fun applyProcessResults(results: List<ProcessResult>, cacheUpdater: ScanEventCacheUpdater) {
        withContext(Dispatchers.Main) {
            // A copy is edited and published once per batch, so collectors see one change per
            // batch.
            val updatedFiles = _currentFiles.value.toMutableList()
            results.forEach { result ->
                val position = updatedFiles.indexOf(result.item)
                if (position != -1) {
                    updatedFiles.removeAt(position)
                    updatedFiles.addAll(position, result.expandedList)
                }
                if (result.expandedList.size > 1) {
                    val cue = result.item.file
                    // For example, album.cue expanding into 3 tracks removes album.wav and
                    // album.flac from the same folder, but never the sheet's own entry.
                    val audioFiles = listOf(".wav", ".flac").map { File(cue.parentFile, cue.nameWithoutExtension + it).absolutePath }
                    updatedFiles.removeAll { it.file.absolutePath in audioFiles && it.file.absolutePath != cue.absolutePath }
                }
                // Only results whose first entry has a cover reach the ancestor walk.
                result.coverPath?.let { updateAncestorCovers(result.item.file, it) }
            }
            _currentFiles.value = updatedFiles
            val progress = ScanEvent.Progress(updatedFiles)
            _scanProgress.tryEmit(progress)
            cacheUpdater.update(progress)
        }
    }

    /**
     * Returns null for parsed items. An item whose path is in scannedPaths gets an empty
     * expansion, which applyProcessResults turns into a removal. This variant reads scannedPaths
     * but does not add to it.
     */
    private suspend fun processItemParallel(file: CoverFile, index: Int): ProcessResult? {
        if (file.isParsed) return null
        if (scannedPaths.contains(file.file.absolutePath)) {
            return ProcessResult(index, file, emptyList(), null)
        }

        val parsedFiles = findFileCover(file.file)

        // Track paths are collected from every entry whose metadata uri ends in .cue. Any entry
        // whose own file has one of those paths is dropped, and the other entries are kept and
        // marked parsed.
        val resultFiles = if (expandCueIso) {
            val cuePaths = parsedFiles.filter {
                it.audioMetadata?.uri?.endsWith(".cue", true) == true
            }.flatMap { coverFile ->
                coverFile.audioMetadata?.tracks?.map { it.path } ?: emptyList()
            }.toSet()

            val paths: MutableSet<String> = mutableSetOf()
            paths.addAll(cuePaths)

            parsedFiles.mapNotNull { scannedFile ->
                if (paths.contains(scannedFile.file.absolutePath)) {
                    null
                } else {
                    // The LRU is consulted only when the probe gave no cover. A hit is also handed
                    // to the image loader.
                    if (scannedFile.coverPath == null) {
                        internalCoverCache.get(scannedFile.file.path)?.takeIf { it != "null" }?.let { cachedCover ->
                            scannedFile.coverPath = cachedCover
                            preloadCover(cachedCover)
                        }
                    }
                    scannedFile.isParsed = true
                    scannedFile
                }
            }
        } else {
            // A fresh CoverFile takes its cover only from the LRU. findFileCover has just stored
            // single-track and directory covers under this path, but it does not store covers for
            // multi-track files.
            val pathsCoverFile = CoverFile(file.file)
            internalCoverCache.get(file.file.path)?.takeIf { it != "null" }?.let { cachedCover ->
                pathsCoverFile.coverPath = cachedCover
                preloadCover(cachedCover)
            }
            pathsCoverFile.isParsed = true
            listOf(pathsCoverFile)
        }

        // The first entry's cover drives updateAncestorCovers in applyProcessResults.
        return ProcessResult(index, file, resultFiles, resultFiles.firstOrNull()?.coverPath)
    }

    // 从当前目录向上逐级为尚未缓存的目录记录封面
    private fun updateAncestorCovers(file: File?, coverPath: String) {
        // Walks from the file itself up to the root. For /m/a/song.flac it visits /m/a/song.flac,
        // /m/a, /m and /. Only paths with no LRU entry at all are filled, so a path already stored
        // as "null" keeps that value. The loop ends when parentFile returns null or the path is
        // empty.
        var current = file
        while (current != null) {
            val dir: File = current
            if (dir.path.isEmpty()) break
            if (internalCoverCache.get(dir.path) == null) {
                cacheCoverPath(dir.path, coverPath)
                // Edits the matching item in place without publishing. Inside applyProcessResults
                // the item is shared with the list that is published next.
                _currentFiles.value.firstOrNull { it.file.path == dir.path }?.coverPath = coverPath
            }
            current = dir.parentFile
        }
    }

    private suspend fun parseAudioFile(file: File): List<AudioInfo.Local> {
        return withContext(Dispatchers.IO) {
            loadAudioInfos(file)
        }
    }

    /**
     * Sequential counterpart of processItemParallel. It edits and publishes the live list itself
     * instead of returning a result.
     */
    private suspend fun processFile(file: CoverFile, index: Int) {
        if (file.isParsed) return
        // The item is already covered by expanded tracks, so it is removed rather than scanned.
        if (scannedPaths.contains(file.file.absolutePath)) {
            withContext(Dispatchers.Main) {
                _currentFiles.value = _currentFiles.value.toMutableList().apply { remove(file) }
            }
            return
        }

        val parsedFiles: List<CoverFile> = findFileCover(file.file)
        val resultFiles: List<CoverFile>

        // Without expansion the probe results are discarded, and only a cover that findFileCover
        // cached under this path is used.
        if (!expandCueIso) {
            resultFiles = CoverFile(file.file).apply {
                internalCoverCache.get(file.file.path)?.takeIf { it != "null" }?.let { cachedCover ->
                    coverPath = cachedCover
                    preloadCover(cachedCover)
                }
            }.let { pathsCoverFile ->
                pathsCoverFile.isParsed = true
                listOf(pathsCoverFile)
            }
        } else {
            val cuePaths = parsedFiles.filter {
                it.audioMetadata?.uri?.endsWith(".cue", true) == true
            }.flatMap { file ->
                file.audioMetadata?.tracks?.map { it.path } ?: emptyList()
            }.toSet()

            val paths: MutableSet<String> = mutableSetOf()

            paths.addAll(cuePaths)

            resultFiles = parsedFiles.mapNotNull { scannedFile ->
                if (paths.contains(scannedFile.file.absolutePath)) {
                    null
                } else {
                    if (scannedFile.coverPath == null) {
                        internalCoverCache.get(scannedFile.file.path)?.takeIf { it != "null" }?.let { cachedCover ->
                            scannedFile.coverPath = cachedCover
                            preloadCover(cachedCover)
                        }
                    }
                    scannedFile.isParsed = true
                    scannedFile
                }
            }

            // For example, album.cue expanding into several tracks hides an existing album.wav or
            // album.flac beside it. Each such file is removed now and recorded in scannedPaths, so
            // when its own turn comes it is removed instead of scanned.
            if (resultFiles.size > 1) {
                val cueName = file.file.nameWithoutExtension
                val fileParent = file.file.parentFile
                val exts =
                    listOf(".wav", ".flac")

                exts.forEach { ext ->
                    File(fileParent, "$cueName$ext").let {
                        if (it.exists() && it.absolutePath != file.file.absolutePath) {
                            paths.add(it.absolutePath)
                            withContext(Dispatchers.Main) {
                                _currentFiles.value = _currentFiles.value.filterNot { coverFile ->
                                    coverFile.file.absolutePath == it.absolutePath
                                }
                            }
                        }
                    }
                }
            }

            // scannedPaths only grows in expand mode.
            scannedPaths.addAll(paths)
        }

        withContext(Dispatchers.Main) {
            val updatedFiles = _currentFiles.value.toMutableList()
            // The index is tried first to avoid a linear search. If the item is gone (-1), the
            // expansion is discarded, but the list is still republished.
            val position = if (updatedFiles.getOrNull(index) == file) index else updatedFiles.indexOf(file)
            if (position != -1) {
                updatedFiles.removeAt(position)
                updatedFiles.addAll(position, resultFiles)
            }
            _currentFiles.value = updatedFiles
        }
    }

    /**
     * Non-directory, non-audio files come back bare. Multi-track audio gives one CoverFile per
     * track sharing one cover, which is not written to internalCoverCache. Directories try a local
     * image, then the first audio file, then subdirectories; a cover found is cached under the
     * directory's path.
     */
    private suspend fun findFileCover(file: File): List<CoverFile> {
        if (!file.isDirectory) {
            if (file.isAudio()) {
                val result = AudioProbe.probeFile(file.absolutePath)
                if (result != null) {
                    // Each track gets a copy of the metadata holding only that track, so the track
                    // is parsed once and each entry carries its own metadata.
                    if (result.tracks.size > 1) {
                        val coverPath = result.coverPath ?: findCoverFromMetadata(file, result)
                        preloadCover(coverPath)
                        return result.tracks.map { track ->
                            CoverFile(file, result.copy(tracks = listOf(track)), mutableStateOf(null), false, true).apply {
                                this.coverPath = coverPath
                            }
                        }
                    } else {
                        // The probe's embedded cover wins. Otherwise CoverCacheManager is searched
                        // by file path, then by album and artist.
                        val coverPath = result.coverPath ?: findCoverFromMetadata(file, result)
                        val coverFile = CoverFile(file, result).apply {
                            this.coverPath = coverPath
                        }
                        if (coverPath != null) {
                            cacheCoverPath(file.path, coverPath)
                        }
                        preloadCover(coverPath)
                        return listOf(coverFile)
                    }
                } else {
                    // With no probe result, only a lookup by file path can succeed, because
                    // findCoverFromMetadata has no album to search for.
                    val coverPath = findCoverFromMetadata(file, null)
                    val coverFile = CoverFile(file).apply {
                        if (coverPath != null) {
                            this.coverPath = coverPath
                            cacheCoverPath(file.path, coverPath)
                        }
                    }
                    preloadCover(coverPath)
                    return listOf(coverFile)
                }
            } else {
                return listOf(CoverFile(file))
            }
        } else {
            var coverPath: String? = null
            try {
                // 1. 先检查本地封面
                val localCover = LocalCoverImage.findLocalCoverImage(file)
                if (localCover != null) {
                    coverPath = localCover.absolutePath
                } else {
                    // 2. 获取目录中的音频文件
                    val audioFile: File? = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        file.listFiles()?.find { it.isAudio() }
                    } else {
                        Files.newDirectoryStream(file.toPath())
                            .use { directoryStream ->
                                directoryStream
                                    .find { it.toFile().isAudio() }
                                    ?.toFile()
                            }
                    }

                    // 3. 从音频文件的 metadata 获取封面
                    if (audioFile != null) {
                        val cacheKey = audioFile.path

                        // A cached "null" sets coverPath to null. Because the let block ends in an
                        // assignment it returns Unit rather than null, so the audio file is not
                        // parsed again.
                        internalCoverCache.get(cacheKey)?.let {
                            coverPath = it.takeIf { cached -> cached != "null" }
                        } ?: run {
                            val audioInfoList: List<AudioInfo.Local> = parseAudioFile(audioFile)

                            val audioInfo = audioInfoList.firstOrNull()
                            val albumCover = audioInfo?.albumImageUrl

                            if (!albumCover.isNullOrEmpty()) {
                                coverPath = albumCover
                            } else {
                                coverPath = findCoverFromLocal(audioFile, audioInfoList.firstOrNull())
                            }
                            // Stores the result under the audio file's path, including a miss as
                            // "null".
                            cacheCoverPath(cacheKey, coverPath)
                        }
                    }
                }

                // 4. 1-2层都没有才递归子目录（最多3层深度）
                if (coverPath == null) {
                    // Reached when there is no local image, no audio file, or no cover from that
                    // audio file.
                    coverPath = findSubdirectoryCover(file, 0)
                }
            } catch (e: Exception) {
                Timber.e(e, "Error scanning directory for cover: ${file.name}")
            }

            val coverFile = CoverFile(file)
            coverFile.coverPath = coverPath
            // Caching under the directory path lets loadFilesFast and non-expand scans show this
            // cover without searching again.
            if (coverPath != null) {
                cacheCoverPath(file.path, coverPath)
            }
            preloadCover(coverPath)
            return listOf(coverFile)
        }
    }

    /**
     * Works one level at a time. Every direct subdirectory is first checked for a local image and
     * then for a cover from its first audio file, before any of them is searched deeper. depth 0
     * to 2 reach three levels: for dir/a/b/c, a is checked at 0, b at 1 and c at 2, and depth 3
     * stops. An exception in one subdirectory skips only that subdirectory.
     */
    private suspend fun findSubdirectoryCover(dir: File, depth: Int): String? {
        if (depth >= 3) return null

        val subDirs = dir.listFiles()?.filter { it.isDirectory } ?: return null

        for (subDir in subDirs) {
            try {
                LocalCoverImage.findLocalCoverImage(subDir)?.let { return it.absolutePath }
                // 3. 一直没有就去找音频文件尝试从 audio metadata 获取封面
                subDir.listFiles()?.find { it.isAudio() }?.let {
                    val coverPath = internalCoverCache[it.path]

                    // Unlike findFileCover, a cached "null" does not stop the search here; the
                    // file is probed again.
                    if (coverPath != null && coverPath != "null") {
                        return coverPath
                    }

                    val metadata = AudioProbe.probeFile(it.absolutePath)
                    (metadata?.coverPath ?: findCoverFromMetadata(it, metadata))?.let { cover ->
                        cacheCoverPath(it.path, cover)
                        return cover
                    }
                }
            } catch (e: Exception) {
                // ignore
            }
        }

        for (subDir in subDirs) {
            val result = findSubdirectoryCover(subDir, depth + 1)
            if (result != null) return result
        }

        return null
    }

    /**
     * Looks first for a cover stored for this exact file path, then for an album cover keyed by
     * the first track's album and artist. An empty or missing album skips the second lookup.
     */
    private fun findCoverFromMetadata(
        file: File,
        audioMetadata: AudioMetadata?
    ): String? {
        val networkCoverByPath = coverCacheManager.getCoverByFilePath(file.absolutePath)
        if (networkCoverByPath != null) {
            Timber.d("Found network cover by file path: ${file.absolutePath}")
            return networkCoverByPath.absolutePath
        }

        val firstTrack = audioMetadata?.tracks?.firstOrNull()
        val album = firstTrack?.album
        val artist = firstTrack?.artist

        if (!album.isNullOrEmpty()) {
            val coverFile = coverCacheManager.getAlbumCover(album, artist)
            if (coverFile != null) {
                Timber.d("Found network cover by album: $album, artist: $artist")
                return coverFile.absolutePath
            }
        }

        return null
    }

    /**
     * Same two lookups as findCoverFromMetadata, but album and artist come from a parsed AudioInfo
     * instead of probe metadata.
     */
    private fun findCoverFromLocal(
        file: File,
        audioInfo: AudioInfo.Local?
    ): String? {
        val networkCoverByPath = coverCacheManager.getCoverByFilePath(file.absolutePath)
        if (networkCoverByPath != null) {
            Timber.d("Found network cover by file path: ${file.absolutePath}")
            return networkCoverByPath.absolutePath
        }

        val album = audioInfo?.album
        val artist = audioInfo?.artist

        if (!album.isNullOrEmpty()) {
            val coverFile = coverCacheManager.getAlbumCover(album, artist)
            if (coverFile != null) {
                Timber.d("Found network cover by album: $album, artist: $artist")
                return coverFile.absolutePath
            }
        }

        return null
    }

    /**
     * A null cover is stored as "null", so a known miss is told apart from a path never looked up.
     */
    private fun cacheCoverPath(filePath: String, coverPath: String?) {
        val value = coverPath ?: "null"
        internalCoverCache.put(filePath, value)
    }

    /**
     * Queues a full-size load with Coil's singleton loader and does not wait for it. Loader errors
     * are reported through Coil. Only exceptions thrown while building or queuing the request are
     * logged here.
     */
    private fun preloadCover(coverPath: String?) {
        if (coverPath.isNullOrEmpty()) return
        if (coverPath == "null") return

        try {
            val request = ImageRequest.Builder(context)
                .data(coverPath)
                .size(Size.ORIGINAL)
                .build()
            val imageLoader = SingletonImageLoader.get(context)
            imageLoader.enqueue(request)
        } catch (e: Exception) {
            Timber.e(e, "Failed to preload cover image: $coverPath")
        }
    }

    /**
     * One listing with the lastModified, sort and expansion settings it was built with. A load
     * reuses it only when all three still match, and isScanned records that startScanning has
     * finished over it.
     */
    data class DirectoryCache(
        val files: List<CoverFile>,
        val lastModified: Long,
        val sortType: SortType,
        val isExpandCueIso: Boolean,
        val isScanned: Boolean
    )


    /**
     * Keyed by directory path. A later save for the same path replaces the earlier one.
     */
    fun saveScrollPosition(path: String, index: Int, offset: Int) {
        scrollPositions[path] = ScrollPosition(index, offset)
    }

    fun getSavedScrollPosition(path: String): ScrollPosition? {
        return scrollPositions[path]
    }

    /**
     * Removes every key that begins with path except path itself. Clearing "/music" drops
     * "/music/a" but keeps "/music".
     */
    fun clearChildrenScrollPositions(path: String) {
        scrollPositions.keys.filter { it != path && it.startsWith(path) }.forEach {
            scrollPositions.remove(it)
        }
    }

    data class ScrollPosition(
        val index: Int,
        val offset: Int
    )

    /**
     * Pages are 1-based. Page 3 with pageSize 20 gives 40..59. Only a later startScanning uses the
     * range; the fast scan ignores it.
     */
    fun setPagingPriority(page: Int, pageSize: Int) {
        val start = (page - 1) * pageSize
        val end = start + pageSize - 1
        updateVisibleRange(start, end)
        Timber.d("[Scanner] 【分页优先】page=$page, pageSize=$pageSize, 范围=[$start-$end]")
    }

    /**
     * Not checked against the list size. Indices outside the list simply match nothing.
     */
    fun updateVisibleRange(firstIndex: Int, lastIndex: Int) {
        visibleRange = firstIndex..lastIndex
    }

    /**
     * 销毁
     */
    fun destroy() {
        // snapshot copies the LRU in order of use, and HashMap makes the written object a map that
        // init can read back. An empty cache leaves an existing file untouched.
        try {
            val cacheMap = internalCoverCache.snapshot()

            if (cacheMap.isNotEmpty()) {
                ObjectOutputStream(cacheFile.outputStream().buffered()).use { stream ->
                    stream.writeObject(HashMap(cacheMap))
                }
            }

        } catch (e: Exception) {
            Timber.e(e, "Failed to save cover cache")
        }

        // Only the two jobs are cancelled. The scope and its cover-download collector keep
        // running.
        loadJob?.cancel()
        scanJob?.cancel()
    }

    // 文件排序 策略
    private fun sortFiles(files: List<File>, sortType: SortType): List<File> {
        // PRIMARY strength ignores case and accents. NUMBER sorts compare the first number in the
        // name by value (2 before 10), then the name.
        val collator = Collator.getInstance(Locale.getDefault()).apply { strength = Collator.PRIMARY }
        // Numbers are parsed as BigInteger, so long digit runs cannot overflow. Names without
        // digits get a null key, which compareBy places first. For example, "intro" comes before
        // "track2", which comes before "track10".
        val byNumber = compareBy<File> { Regex("\\d+").find(it.name)?.value?.toBigInteger() }
            .thenComparator { a, b -> collator.compare(a.name, b.name) }
        return when (sortType) {
            SortType.NAME_ASC -> files.sortedWith { a, b -> collator.compare(a.name, b.name) }
            SortType.NAME_DESC -> files.sortedWith { a, b -> collator.compare(b.name, a.name) }
            SortType.NUMBER_ASC -> files.sortedWith(byNumber)
            SortType.NUMBER_DESC -> files.sortedWith(byNumber.reversed())
            // Time and size orders use lastModified and length as read from disk during the sort.
            // Ties keep listing order, because Kotlin's sorts are stable.
            SortType.TIME_ASC -> files.sortedBy { it.lastModified() }
            SortType.TIME_DESC -> files.sortedByDescending { it.lastModified() }
            SortType.SIZE_ASC -> files.sortedBy { it.length() }
            SortType.SIZE_DESC -> files.sortedByDescending { it.length() }
            // Extensions are compared with plain String order, so case matters and files without
            // an extension come first in ascending order. Ties are broken by name in both
            // directions.
            SortType.TYPE_ASC -> files.sortedWith(compareBy<File> { it.extension }.thenBy { it.name })
            SortType.TYPE_DESC -> files.sortedWith(compareByDescending<File> { it.extension }.thenBy { it.name })
        }
    }

}
