/*
 * Runs batch lyric matching for local audio files. match walks a song list on the IO dispatcher
 * and passes each song to matchSong. matchSong applies the skip rules, searches every configured
 * source concurrently, scores the candidates with LyricsMatcher, fetches the lyrics of the best
 * one and writes them through LyricsSaver. scanAndMatch first lists files under a folder with
 * scanAudioFiles and extracts their metadata, then runs the same loop. Callbacks are delivered on
 * the Main dispatcher, while the per-song results are collected into a LocalMatchSummary along
 * with the elapsed time.
 */
package cn.ralrivel.dmp.lyric.local.engine

import android.content.Context

import cn.ralrivel.dmp.lyric.fetcher.LyricsFetcher
import cn.ralrivel.dmp.lyric.local.callback.LocalMatchCallback
import cn.ralrivel.dmp.lyric.local.config.FileNameMode
import cn.ralrivel.dmp.lyric.local.config.LocalMatchConfig
import cn.ralrivel.dmp.lyric.local.config.SaveMode
import cn.ralrivel.dmp.lyric.local.extractor.AudioMetadataExtractor
import cn.ralrivel.dmp.lyric.local.model.LocalMatchResult
import cn.ralrivel.dmp.lyric.local.model.LocalMatchStatus
import cn.ralrivel.dmp.lyric.local.model.LocalMatchSummary
import cn.ralrivel.dmp.lyric.local.model.LocalSongInfo
import cn.ralrivel.dmp.lyric.local.saver.LyricsSaver
import cn.ralrivel.dmp.lyric.matcher.LyricsMatcher
import cn.ralrivel.dmp.lyric.model.SongInfo

import java.io.File
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * 批量匹配引擎
 * 
 * 核心引擎，协调所有组件完成批量匹配流程：
 * 1. 提取文件元数据
 * 2. 检查跳过条件
 * 3. 并行搜索所有API
 * 4. 匹配并评分候选歌词
 * 5. 获取并保存歌词
 * 6. 汇总结果
 * 
 * @param context 应用上下文
 * @param fetcher 歌词获取器
 * @param config 匹配配置
 * @see LyricsFetcher
 * @see LocalMatchConfig
 */
class LocalMatchEngine(
    context: Context,
    private val fetcher: LyricsFetcher,
    private val config: LocalMatchConfig
) {
    
    // 组件
    internal val metadataExtractor = AudioMetadataExtractor(context)
    /**
     * The saver both decides whether existing lyrics make a song skippable and writes the fetched
     * lyrics, so preview checks and real runs share one rule.
     */
    private val lyricsSaver = LyricsSaver(context)
    /**
     * Scores and sorts search candidates; selectBestMatch only takes the first entry of its
     * output.
     */
    private val lyricsMatcher = LyricsMatcher()
    
    /**
     * 创建引擎
     */
    companion object {
        /**
         * 使用配置构建块创建引擎
         * 
         * @param context 应用上下文
         * @param fetcher 歌词获取器
         * @param block 配置构建块
         * @return LocalMatchEngine 实例
         */
        fun create(
            context: Context,
            fetcher: LyricsFetcher,
            block: LocalMatchConfig.Builder.() -> Unit
        ): LocalMatchEngine = LocalMatchEngine(context, fetcher, LocalMatchConfig.Builder().apply(block).build())
    }
    
    /**
     * 开始批量匹配
     * 
     * @param songs 待匹配的歌曲列表
     * @param callback 进度回调
     * @return LocalMatchSummary 汇总结果
     */
    suspend fun match(
        songs: List<LocalSongInfo>,
        callback: LocalMatchCallback? = null
    ): LocalMatchSummary = withContext(Dispatchers.IO) {
        // The start time is taken before onStart, so the summary duration includes the time spent
        // in callbacks.
        val startTime = System.currentTimeMillis()
        // Results are added in list order, so each entry's position matches the index it was
        // created with, up to the point where the loop stops.
        val results = mutableListOf<LocalMatchResult>()
        
        // Each Main hop suspends the loop until the callback returns, so callbacks arrive strictly
        // in order and never overlap with each other.
        withContext(Dispatchers.Main) {
            callback?.onStart(songs.size)
        }
        for ((index, song) in songs.withIndex()) {
            // 检查协程取消
            coroutineContext.ensureActive()
            // Callback cancellation is polled once per song. Only the song where it is seen gets a
            // CANCELLED entry, and the songs after it get no result at all.
            if (callback?.isCancelled() == true) {
                results.add(LocalMatchResult.skip(song, LocalMatchStatus.CANCELLED, "匹配已取消", index))
                // callback is smart-cast to non-null here, because the check above only passes
                // when it is non-null.
                withContext(Dispatchers.Main) { callback.onCancelled() }
                break
            }
            
            // Progress indices are 0-based; the callback counts from 1 itself.
            val currentIndex = index
            // The total stays songs.size even after a cancellation, so a summary of a cancelled
            // run holds fewer results than this total.
            val total = songs.size
            
            // 报告进度
            withContext(Dispatchers.Main) {
                // This is reported before the slow search and save start, so the UI can show which
                // song is in flight.
                callback?.onProgress(currentIndex, total, song, "正在匹配 ${song.artistTitle} 的歌词...")
            }
            
            // 匹配单首歌曲
            val result = matchSong(song, currentIndex)
            
            // 报告跳过或匹配结果
            withContext(Dispatchers.Main) {
                // The callback sees the result before it enters the summary list. Skips and
                // failures are reported here the same way as successes.
                callback?.onSongComplete(result)
            }
            
            results.add(result)
        }
        
        // 生成汇总
        val duration = System.currentTimeMillis() - startTime
        // If the coroutine is cancelled, ensureActive throws before this point, so neither the
        // summary nor onComplete is produced.
        val summary = LocalMatchSummary(results = results, durationMs = duration)
        
        withContext(Dispatchers.Main) {
            callback?.onComplete(summary)
        }
        
        // The summary is returned even when the loop stopped early on callback cancellation.
        summary
    }
    
    /**
     * 扫描文件夹并开始匹配
     * 
     * @param folder 文件夹
     * @param recursive 是否递归扫描子文件夹
     * @param callback 进度回调
     * @return LocalMatchSummary 汇总结果
     */
    suspend fun scanAndMatch(
        folder: File,
        recursive: Boolean = true,
        callback: LocalMatchCallback? = null
    ): LocalMatchSummary {
        // Scanning and metadata extraction run on IO before match is called, so onStart fires only
        // after every file has been parsed.
        val audioFiles = withContext(Dispatchers.IO) {
            metadataExtractor.scanAudioFiles(folder, recursive)
        }
        
        val songs = withContext(Dispatchers.IO) {
            audioFiles.mapIndexedNotNull { index, file ->
                withContext(Dispatchers.Main) {
                    // Parsing progress uses the raw file count and a LocalSongInfo built from the
                    // bare file, because metadata is not read yet at this point.
                    callback?.onProgress(index, audioFiles.size, LocalSongInfo(file), "正在解析文件信息...")
                }
                // Files for which extract returns null are dropped, so the count match reports to
                // onStart can be smaller than audioFiles.size.
                metadataExtractor.extract(file)
            }
        }
        
        // The same callback receives both the parsing progress above and then the full match
        // lifecycle.
        return match(songs, callback)
    }
    
    /**
     * 预览检查（不实际执行匹配）
     * 
     * @param song 歌曲信息
     * @return 是否有歌词（内嵌或文件）
     */
    fun hasExistingLyrics(song: LocalSongInfo): Boolean {
        // Unlike matchSong, this check ignores config.skipExistingLyrics and always consults the
        // saver.
        val hasEmbedded = metadataExtractor.hasLyricsTag(song.file)
        return lyricsSaver.shouldSkip(song, config, hasEmbedded)
    }
    
    /**
     * 预览保存路径（不实际保存）
     * 
     * @param song 歌曲信息
     * @param matchedSong 匹配到的歌曲（用于格式化文件名）
     * @return 保存路径预览
     */
    fun previewSavePath(song: LocalSongInfo, matchedSong: SongInfo? = null): SavePathPreview {
        val folder: File
        val fileName: String
        
        // Both branches compute fileName the same way; they differ only in which folder is chosen.
        when (config.saveMode) {
            // MIRROR_FOLDER puts lyrics in a sibling folder, so /music/Pop becomes /music/Pop_lyrics;
            // the file is named by fileNameMode, as LyricsSaver.determineSavePath names it.
            SaveMode.SAME_FOLDER, SaveMode.MIRROR_FOLDER -> {
                folder = if (config.saveMode == SaveMode.MIRROR_FOLDER) {
                    File(song.parentFolder.parentFile, song.parentFolder.name + "_lyrics")
                } else {
                    song.parentFolder
                }
                // With FORMAT_BY_LYRICS and no matched song yet, the preview falls back to the
                // local tags, so the final name can change after a match.
                fileName = when (config.fileNameMode) {
                    FileNameMode.SAME_AS_SONG ->
                        song.fileNameWithoutExtension
                    FileNameMode.FORMAT_BY_SONG ->
                        buildFileName(song.title, song.artist, song.album)
                    FileNameMode.FORMAT_BY_LYRICS ->
                        matchedSong?.let { buildFileName(it.title, it.artist, it.album) }
                            ?: buildFileName(song.title, song.artist, song.album)
                }
            }
            SaveMode.CUSTOM_FOLDER -> {
                // If no custom folder is configured, the lyrics land next to the song, as they do
                // in SAME_FOLDER.
                folder = config.customSaveFolder ?: song.parentFolder
                fileName = when (config.fileNameMode) {
                    FileNameMode.SAME_AS_SONG ->
                        song.fileNameWithoutExtension
                    FileNameMode.FORMAT_BY_SONG ->
                        buildFileName(song.title, song.artist, song.album)
                    FileNameMode.FORMAT_BY_LYRICS ->
                        matchedSong?.let { buildFileName(it.title, it.artist, it.album) }
                            ?: buildFileName(song.title, song.artist, song.album)
                }
            }
        }
        
        // getFileExtension is expected without a dot. If it returned lrc, the name Song would
        // become Song.lrc.
        val fullFileName = "$fileName.${config.getFileExtension()}"
        val fullPath = File(folder, fullFileName)
        
        return SavePathPreview(
            folder = folder,
            fileName = fullFileName,
            fullPath = fullPath
        )
    }
    
    // ==================== 核心方法 ====================
    
    /**
     * 匹配单首歌曲
     */
    internal suspend fun matchSong(song: LocalSongInfo, index: Int): LocalMatchResult {
        // Every non-cancellation error is turned into an UNKNOWN_ERROR result, so one bad song
        // never stops the batch loop.
        try {
            // 检查是否应该跳过
            if (config.skipExistingLyrics) {
                // Reading the embedded tag needs file access, so it is done only when skipping is
                // enabled.
                val hasEmbedded = metadataExtractor.hasLyricsTag(song.file)
                if (lyricsSaver.shouldSkip(song, config, hasEmbedded)) {
                    return LocalMatchResult.skip(
                        song,
                        LocalMatchStatus.SKIP_EXISTING,
                        "跳过已存在的歌词",
                        index
                    )
                }
            }
            
            // 搜索歌词（并行搜索所有API）
            val candidates = coroutineScope {
                // Sources are queried concurrently, asking for up to 5 results each. The lists are
                // concatenated in sources order. With no enabled sources the list is empty
                // and the song fails as FETCH_FAILED.
                config.sources.map { source ->
                    async(Dispatchers.IO) {
                        // Each search catches its own errors, because an exception escaping async
                        // would cancel the enclosing coroutineScope and the other sources'
                        // searches.
                        try {
                            fetcher.searchSongs(source, song.searchKeyword, 1, 5)
                        } catch (e: Exception) {
                            Timber.w(e, "搜索失败: ${source.displayName}")
                            emptyList<SongInfo>()
                        }
                    }
                }.awaitAll().flatten()
            }
            
            // An empty list here also covers the case where every source threw an error during
            // search.
            if (candidates.isEmpty()) {
                return LocalMatchResult.failure(
                    song,
                    LocalMatchStatus.FETCH_FAILED,
                    "未找到匹配的歌词",
                    index
                )
            }
            
            // 匹配并选择最佳结果
            val bestMatch = selectBestMatch(candidates, song)
                ?.takeIf { it.score >= config.minMatchScore }
                ?: return LocalMatchResult.failure(
                    song,
                    LocalMatchStatus.FETCH_FAILED,
                    "未找到满足最低匹配分数(${config.minMatchScore})的歌词",
                    index
                )
            
            // 获取歌词（完整内容）
            val lyricsData = fetcher.getLyrics(bestMatch.songInfo)
            
            // 检查是否为纯音乐
            if (config.skipInstrumental && lyricsData.isInstrumental) {
                // isInstrumental comes from the fetched lyrics, so the full lyrics are downloaded
                // before this skip can apply.
                return LocalMatchResult.skip(
                    song,
                    LocalMatchStatus.SKIP_INSTRUMENTAL,
                    "跳过纯音乐",
                    index
                )
            }
            
            // 保存歌词
            val saveResult = lyricsSaver.save(
                lyricsData,
                song,
                bestMatch.songInfo,
                config
            )
            
            // Only isSaved decides failure. A result with a file but no tag, or the other way
            // round, still counts as success and carries tagSaved.
            if (!saveResult.isSaved) {
                return LocalMatchResult.failure(
                    song,
                    LocalMatchStatus.SAVE_FAILED,
                    "保存歌词失败",
                    index
                )
            }
            
            // 成功
            return LocalMatchResult.success(
                song,
                bestMatch.songInfo,
                saveResult.lyricsFile,
                saveResult.tagSaved,
                bestMatch.score,
                index
            )
        } catch (e: CancellationException) {
            // kotlinx CancellationException is this same JVM type, so rethrowing it lets coroutine
            // cancellation propagate instead of becoming an UNKNOWN_ERROR result.
            throw e
        } catch (e: Exception) {
            // The failure message carries the exception class name and its message, for example
            // "IOException: ...", so different causes can be told apart in the results.
            Timber.e(e, "匹配歌曲失败: ${song.artistTitle}")
            return LocalMatchResult.failure(
                song,
                LocalMatchStatus.UNKNOWN_ERROR,
                "${e.javaClass.simpleName}: ${e.message}",
                index
            )
        }
    }
    
    /**
     * 选择最佳匹配结果
     */
    private fun selectBestMatch(
        candidates: List<SongInfo>,
        song: LocalSongInfo
    ): LyricsMatcher.MatchResult? {
        // minMatchScore is passed here, and matchSong compares the returned score to it again. A
        // top candidate below the threshold therefore fails rather than being saved. firstOrNull
        // gives null when nothing is returned.
        return lyricsMatcher.matchAndSort(
            candidates,
            song.title,
            song.artist,
            song.album,
            song.duration,
            config.minMatchScore
        ).firstOrNull()
    }
    
    /**
     * 构建文件名
     */
    private fun buildFileName(title: String, artist: String, album: String): String {
        // Placeholders are substituted before sanitising, so illegal characters in the tags are
        // caught as well.
        val format = config.fileNameFormat
        
        // For the format "{artist} - {title}", artist AC/DC and an empty title give "AC_DC -
        // Unknown". Backslash, slash, colon, star, question mark, quote, angle brackets and pipe
        // all become underscores.
        return format
            .replace("{title}", title.ifEmpty { "Unknown" })
            .replace("{artist}", artist.ifEmpty { "Unknown" })
            .replace("{album}", album.ifEmpty { "Unknown" })
            .replace(Regex("[\\\\/:*?\"<>|]"), "_")  // 替换非法字符
    }
    
    // ==================== 预览结果 ====================
    
    /**
     * 保存路径预览数据类
     */
    data class SavePathPreview(
        val folder: File,
        val fileName: String,
        val fullPath: File
    ) {
        /**
         * This is computed on each access from fullPath, so it always agrees with the path that
         * was returned.
         */
        val displayText: String
            get() = fullPath.absolutePath
    }
}
