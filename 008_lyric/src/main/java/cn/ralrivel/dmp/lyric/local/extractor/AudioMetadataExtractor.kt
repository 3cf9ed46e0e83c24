/*
 * Reads tag metadata from local audio files with Android's MediaMetadataRetriever and turns each
 * file into a LocalSongInfo. scanAndExtract collects files with scanAudioFiles, then hands them to
 * extractBatch, which calls extract once per file and uses the scanned folder as rootPath.
 * Audio-format checks go to LocalSongInfo, and lyric-tag checks go to EmbeddedLyricsExtractor.
 */
package cn.ralrivel.dmp.lyric.local.extractor

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import cn.ralrivel.dmp.lyric.local.model.LocalSongInfo
import java.io.File

/**
 * 音频元数据提取器
 * 负责从音频文件中提取元数据信息
 */
class AudioMetadataExtractor(private val context: Context) {

    private val embeddedLyricsExtractor = EmbeddedLyricsExtractor()

    /**
     * 从单个音频文件提取元数据
     */
    fun extract(file: File, rootPath: File? = null): LocalSongInfo {
        // Each call creates its own retriever, and the finally block releases it on both success
        // and failure.
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, Uri.fromFile(file))

            // A missing tag becomes an empty string. Duration and track number fall back to "0" so
            // that parsing them below cannot see null.
            val title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE) ?: ""
            val artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) ?: ""
            val album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM) ?: ""
            val durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: "0"
            val trackNumberText =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER) ?: "0"
            val year = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR) ?: ""
            val genre = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE) ?: ""

            val duration = durationText.toLongOrNull() ?: 0L
            // Text that is not a plain integer gives 0; for example, a track tag of "3/12" makes
            // toIntOrNull return null.
            val trackNumber = trackNumberText.toIntOrNull() ?: 0

            LocalSongInfo(
                file,
                title,
                artist,
                album,
                duration,
                trackNumber,
                year,
                genre,
                false,
                rootPath = rootPath
            )
        } catch (e: Exception) {
            // Any exception, such as setDataSource rejecting the file, yields a record titled by
            // the file name, so "song.mp3" gives "song". The other fields keep LocalSongInfo's
            // defaults.
            LocalSongInfo(
                file = file,
                title = file.nameWithoutExtension,
                rootPath = rootPath
            )
        } finally {
            retriever.release()
        }
    }

    /**
     * 批量提取音频文件元数据
     */
    fun extractBatch(
        files: List<File>,
        rootPath: File? = null,
        progressCallback: ((current: Int, total: Int, file: File?) -> Unit)? = null
    ): List<LocalSongInfo> {
        return files.mapIndexed { index, file ->
            progressCallback?.invoke(index, files.size, file)
            extract(file, rootPath)
        }
    }

    /**
     * 扫描文件夹并提取所有音频文件的元数据
     */
    fun scanAndExtract(
        folder: File,
        recursive: Boolean = true,
        progressCallback: ((current: Int, total: Int, file: File?) -> Unit)? = null
    ): List<LocalSongInfo> {
        val audioFiles = scanAudioFiles(folder, recursive)
        return extractBatch(audioFiles, folder, progressCallback)
    }

    /**
     * 扫描文件夹中的音频文件
     */
    fun scanAudioFiles(folder: File, recursive: Boolean = true): List<File> {
        // A missing path or a plain file yields an empty list instead of failing.
        if (!folder.exists() || !folder.isDirectory) return emptyList()

        val audioFiles = mutableListOf<File>()
        // A null listFiles result adds nothing. When recursive is false, subdirectories are
        // skipped, and the result keeps listFiles' order without sorting.
        folder.listFiles()?.forEach { file ->
            when {
                file.isDirectory && recursive -> {
                    audioFiles.addAll(scanAudioFiles(file, recursive))
                }
                file.isFile && LocalSongInfo.isSupportedAudioFile(file) -> {
                    audioFiles.add(file)
                }
            }
        }
        return audioFiles
    }

    /**
     * 检查音频文件是否有内嵌歌词（歌词标签）
     */
    fun hasLyricsTag(file: File): Boolean {
        return embeddedLyricsExtractor.hasEmbeddedLyrics(file)
    }

    companion object {
        /**
         * 支持的音频格式列表
         */
        val SUPPORTED_FORMATS: List<String> = LocalSongInfo.SUPPORTED_AUDIO_FORMATS

        fun isSupportedAudioFile(file: File): Boolean {
            return LocalSongInfo.isSupportedAudioFile(file)
        }
    }
}
