/*
 * Writes matched lyrics for a local song to a separate lyrics file, into the audio file's embedded
 * lyrics tag, or to both, as LocalMatchConfig decides. save runs the file step and then the tag
 * step. Both steps get their text from convertLyrics, which picks the base lines and passes them,
 * with ConvertOptions, to the LRC, SRT or ASS converter. determineSavePath and isLyricsFileExists
 * build the same folder, name and extension path. shouldSkip combines that file check with the
 * caller's tag state to decide whether existing lyrics mean a song can be skipped.
 */
package cn.ralrivel.dmp.lyric.local.saver

import android.content.Context
import cn.ralrivel.dmp.lyric.converter.AssConverter
import cn.ralrivel.dmp.lyric.converter.ConvertOptions
import cn.ralrivel.dmp.lyric.converter.LrcConverter
import cn.ralrivel.dmp.lyric.converter.SrtConverter
import cn.ralrivel.dmp.lyric.local.config.FileNameMode
import cn.ralrivel.dmp.lyric.local.config.LocalMatchConfig
import cn.ralrivel.dmp.lyric.local.config.LyricType
import cn.ralrivel.dmp.lyric.local.config.LyricsOutputFormat
import cn.ralrivel.dmp.lyric.local.config.SaveMode
import cn.ralrivel.dmp.lyric.local.config.SaveToTagMode
import cn.ralrivel.dmp.lyric.local.model.LocalSongInfo
import cn.ralrivel.dmp.lyric.model.MultiLyricsData
import cn.ralrivel.dmp.lyric.model.SongInfo
import java.io.File
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import timber.log.Timber

/**
 * 歌词保存器
 */
class LyricsSaver(context: Context) {

    /**
     * 保存结果
     */
    data class SaveResult(
        val lyricsFile: File?,
        val tagSaved: Boolean
    ) {
        /**
         * Either target succeeding counts as saved; for example, a written file with a failed tag
         * write still gives true.
         */
        val isSaved: Boolean get() = lyricsFile != null || tagSaved
    }

    /**
     * 保存歌词
     */
    fun save(
        lyrics: MultiLyricsData,
        localSong: LocalSongInfo,
        matchedSong: SongInfo,
        config: LocalMatchConfig
    ): SaveResult {
        // Both targets start unsaved, so a target the config turns off shows up as null or false
        // in the result.
        var lyricsFile: File? = null
        var tagSaved = false

        // 保存到文件
        if (config.supportsFileSaving()) {
            // A write error here is not caught, unlike in saveToTag, so it propagates out of save
            // before the tag step runs.
            lyricsFile = saveToFile(lyrics, localSong, matchedSong, config)
        }

        // 保存到标签（CUE 虚拟轨道不写标签）
        if (config.supportsTagSaving() && !localSong.fromCue) {
            tagSaved = saveToTag(lyrics, localSong, matchedSong, config)
        }

        return SaveResult(lyricsFile, tagSaved)
    }

    /**
     * 保存到文件
     */
    fun saveToFile(
        lyrics: MultiLyricsData,
        localSong: LocalSongInfo,
        matchedSong: SongInfo,
        config: LocalMatchConfig
    ): File {
        // 转换歌词内容
        val lyricsContent = convertLyrics(lyrics, config, matchedSong)

        // 确定保存路径
        val saveFile = determineSavePath(localSong, matchedSong, config)

        // 确保目录存在
        saveFile.parentFile?.mkdirs()

        // 写入文件
        saveFile.writeText(lyricsContent, Charsets.UTF_8)

        return saveFile
    }

    /**
     * 保存到标签
     */
    fun saveToTag(
        lyrics: MultiLyricsData,
        localSong: LocalSongInfo,
        matchedSong: SongInfo,
        config: LocalMatchConfig
    ): Boolean {
        // The converted text goes into the song's lyrics field as LRC (an SRT or ASS output format
        // is written as line LRC there, which the embedded-lyrics reader parses); any failure
        // reads as not saved.
        return try {
            // An LRC config is kept whole, so enhanced or verbatim timing survives in the tag.
            // Other formats are copied with only the format changed, so lyricTypes still controls
            // translation and romaji.
            val tagConfig = if (config.isLrcFormat()) config else config.copy(outputFormat = LyricsOutputFormat.LRC_LINE)
            // tagOrCreateAndSetDefault creates a tag when the file has none, so untagged files can
            // still receive lyrics.
            val audioFile = AudioFileIO.read(localSong.file)
            audioFile.tagOrCreateAndSetDefault.setField(FieldKey.LYRICS, convertLyrics(lyrics, tagConfig, matchedSong))
            // commit writes the changed tag back to disk; without it, setField only alters the
            // in-memory tag.
            audioFile.commit()
            true
        } catch (e: Exception) {
            Timber.e(e, "[LyricsSaver]: Failed to write lyrics into ${localSong.file.path}")
            false
        }
    }

    /**
     * 转换歌词内容
     */
    fun convertLyrics(
        lyrics: MultiLyricsData,
        config: LocalMatchConfig,
        matchedSong: SongInfo
    ): String {
        // These flags only decide whether the converter writes the extra lines; both lists are
        // passed in options either way.
        val includeTranslation = config.lyricTypes.contains(LyricType.TRANSLATION)
        val includeRomaji = config.lyricTypes.contains(LyricType.ROMAJI)

        // 选择歌词来源
        val lyricsLines = when {
            // Original lines take priority. Translation or romaji only become the base lines when
            // nothing earlier in this order is present; otherwise the converter writes them under
            // the original lines. If all are empty, the converter gets an empty list.
            lyrics.original.isNotEmpty() -> lyrics.original
            lyrics.translation.isNotEmpty() -> lyrics.translation
            lyrics.romaji.isNotEmpty() -> lyrics.romaji
            else -> emptyList()
        }

        // Header metadata comes from the matched song, not from the local file's tags.
        val options = ConvertOptions(
            includeTranslation = includeTranslation,
            includeRomaji = includeRomaji,
            title = matchedSong.title,
            artist = matchedSong.artist,
            album = matchedSong.album,
            translation = lyrics.translation,
            romaji = lyrics.romaji,
            enhanced = config.outputFormat == LyricsOutputFormat.ENHANCED_LRC,
            verbatim = config.outputFormat == LyricsOutputFormat.LRC_VERBATIM
        )

        // The when is exhaustive over the enum, so adding an output format requires a branch here.
        return when (config.outputFormat) {
            // All three LRC variants go through the same converter; the options carry the word
            // timing each one writes.
            LyricsOutputFormat.LRC_VERBATIM,
            LyricsOutputFormat.LRC_LINE,
            LyricsOutputFormat.ENHANCED_LRC -> {
                LrcConverter().convert(lyricsLines, options)
            }
            LyricsOutputFormat.SRT -> {
                SrtConverter().convert(lyricsLines, options)
            }
            LyricsOutputFormat.ASS -> {
                AssConverter().convert(lyricsLines, options)
            }
        }
    }

    /**
     * 确定保存路径
     */
    fun determineSavePath(
        localSong: LocalSongInfo,
        matchedSong: SongInfo,
        config: LocalMatchConfig
    ): File {
        // The folder and name rules are repeated in isLyricsFileExists, so the two must change
        // together or skip checks will look in the wrong place.
        val baseDir = when (config.saveMode) {
            SaveMode.SAME_FOLDER -> localSong.parentFolder
            SaveMode.MIRROR_FOLDER -> {
                // The mirror folder is a sibling of the song's folder; for example, songs in
                // Music/Album get lyrics in Music/Album_lyrics.
                File(localSong.parentFolder.parentFile, "${localSong.parentFolder.name}_lyrics")
            }
            SaveMode.CUSTOM_FOLDER -> {
                // A missing custom folder falls back to the song's own folder.
                config.customSaveFolder ?: localSong.parentFolder
            }
        }

        val baseName = when (config.fileNameMode) {
            FileNameMode.SAME_AS_SONG -> localSong.fileNameWithoutExtension
            FileNameMode.FORMAT_BY_LYRICS -> {
                // Uses matched-song metadata, whereas FORMAT_BY_SONG uses the local file's own
                // tags.
                formatFileName(config.fileNameFormat, matchedSong.title, matchedSong.artist, matchedSong.album)
            }
            FileNameMode.FORMAT_BY_SONG -> {
                formatFileName(config.fileNameFormat, localSong.title, localSong.artist, localSong.album)
            }
        }

        val extension = config.getFileExtension()
        // writeText overwrites any existing file at this path.
        return File(baseDir, "$baseName.$extension")
    }

    /**
     * 格式化文件名
     */
    companion object {
        /**
         * Placeholders are filled first, with "Unknown" for empty values. Then every backslash,
         * slash, colon, asterisk, question mark, quote, angle bracket or pipe becomes an
         * underscore, including any in the template itself. For example, "{artist} - {title}" with
         * artist "AC/DC" and an empty title gives "AC_DC - Unknown". Unknown placeholders stay as
         * literal text.
         */
        fun formatFileName(template: String, title: String, artist: String, album: String): String {
            return template
                .replace("{title}", title.ifEmpty { "Unknown" })
                .replace("{artist}", artist.ifEmpty { "Unknown" })
                .replace("{album}", album.ifEmpty { "Unknown" })
                .replace(Regex("[\\\\/:*?\"<>|]"), "_")
        }
    }

    /**
     * 检查本地是否已有歌词文件
     */
    fun isLyricsFileExists(
        localSong: LocalSongInfo,
        config: LocalMatchConfig
    ): Boolean {
        // Names formatted from the matched song cannot be rebuilt without it, so that mode always
        // reports that no file exists.
        if (config.fileNameMode == FileNameMode.FORMAT_BY_LYRICS) {
            return false
        }

        // Must match the folder choice in determineSavePath.
        val baseDir = when (config.saveMode) {
            SaveMode.SAME_FOLDER -> localSong.parentFolder
            SaveMode.MIRROR_FOLDER -> File(localSong.parentFolder.parentFile, "${localSong.parentFolder.name}_lyrics")
            SaveMode.CUSTOM_FOLDER -> config.customSaveFolder ?: localSong.parentFolder
        }

        // Any mode reaching this point other than FORMAT_BY_SONG is SAME_AS_SONG, because
        // FORMAT_BY_LYRICS has already returned.
        val baseName = if (config.fileNameMode == FileNameMode.FORMAT_BY_SONG) {
            formatFileName(config.fileNameFormat, localSong.title, localSong.artist, localSong.album)
        } else localSong.fileNameWithoutExtension
        val lrcFile = File(baseDir, "$baseName.${config.getFileExtension()}")
        // Only a file with the current format's extension is found; lyrics saved earlier in
        // another format do not count.
        return lrcFile.exists()
    }

    /**
     * 判断是否应该跳过（根据跳过设置）
     */
    fun shouldSkip(
        localSong: LocalSongInfo,
        config: LocalMatchConfig,
        hasTagLyrics: Boolean
    ): Boolean {
        // With skipping turned off, no song is skipped, whatever already exists.
        if (!config.skipExistingLyrics) return false

        return when (config.saveToTagMode) {
            // The tag state comes from the caller; this method does not read the audio file.
            SaveToTagMode.ONLY_TAG -> hasTagLyrics
            SaveToTagMode.ONLY_FILE -> isLyricsFileExists(localSong, config)
            // Either source is enough; for example, tag lyrics with no lyrics file still cause a
            // skip.
            SaveToTagMode.BOTH -> hasTagLyrics || isLyricsFileExists(localSong, config)
        }
    }
}
