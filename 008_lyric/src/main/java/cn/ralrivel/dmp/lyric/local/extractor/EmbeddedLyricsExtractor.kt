/*
 * Reads lyrics embedded in an audio file's metadata tag with jaudiotagger and picks a lookup chain
 * from the file's lowercase extension. extractLyrics returns the text and hasEmbeddedLyrics
 * returns a yes/no answer. Each call parses the file again and keeps no state. A missing file, a
 * null tag or any exception gives an empty string or false. The per-format readers try the generic
 * FieldKey.LYRICS first, then fall back to raw frame or field ids, and return the first non-empty
 * value.
 */
package cn.ralrivel.dmp.lyric.local.extractor

import java.io.File
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.jaudiotagger.tag.Tag
import org.jaudiotagger.tag.flac.FlacTag
import org.jaudiotagger.tag.id3.ID3v24Tag
import org.jaudiotagger.tag.mp4.Mp4Tag
import org.jaudiotagger.tag.vorbiscomment.VorbisCommentTag
import timber.log.Timber

/**
 * 从音频文件元数据标签中提取嵌入歌词信息。
 *
 * 支持以下格式：
 * - MP3: FieldKey.LYRICS / USLT (ID3v2.4)
 * - M4A/M4B/M4P/MP4: FieldKey.LYRICS / ©lyr
 * - FLAC/OGG/OGA: FieldKey.LYRICS / LYRICS / UNSYNCEDLYRICS
 * - 其他格式: FieldKey.LYRICS
 */
class EmbeddedLyricsExtractor {
    /**
     * 从音频文件提取嵌入歌词。
     *
     * @param file 音频文件
     * @return 歌词字符串，如果没有则返回空字符串
     */
    fun extractLyrics(file: File): String {
        // The file is checked before parsing, so a missing path or a directory returns "" without
        // reaching AudioFileIO.
        if (!file.exists() || !file.isFile) {
            Timber.d("[EmbeddedLyrics]: File does not exist or is not a file: ${file.path}")
            return ""
        }
        return try {
            val audioFile = AudioFileIO.read(file)
            val tag = audioFile.tag
            // A file with no tag block gives a null tag. This return leaves the whole function,
            // not just the try expression.
            if (tag == null) {
                Timber.d("[EmbeddedLyrics]: No tag found in file: ${file.path}")
                return ""
            }
            // The format comes from the name, not the content. For example, "Song.FLAC" becomes
            // "flac", and a name with no dot gives "", which falls to the else branch.
            val format = file.extension.lowercase()
            val lyrics = when (format) {
                "mp3" -> readMp3Lyrics(tag)
                "m4a", "m4b", "m4p", "mp4" -> readMp4Lyrics(tag)
                "ogg", "oga", "flac" -> readVorbisLyrics(tag)
                "ape" -> {
                    // For ape this branch gives the same value as the else branch, because an
                    // empty getFirst result passes through as "".
                    val lyrics = tag.getFirst(FieldKey.LYRICS)
                    if (lyrics.isNotEmpty()) lyrics else ""
                }
                else -> tag.getFirst(FieldKey.LYRICS)
            }
            if (lyrics.isNotEmpty()) {
                Timber.d("[EmbeddedLyrics]: Found embedded lyrics in ${file.path}, format: $format, length: ${lyrics.length}")
                // Only the first 300 characters are logged, which keeps long lyric bodies out of
                // the debug log.
                Timber.d("[EmbeddedLyrics]: Lyrics preview (first 300 chars): ${lyrics.take(300)}")
            } else {
                Timber.d("[EmbeddedLyrics]: No embedded lyrics found in ${file.path}")
            }
            lyrics
        } catch (e: Exception) {
            // Unsupported formats, corrupt headers and I/O errors all end here as "", so callers
            // cannot tell a failure apart from a file without lyrics.
            Timber.e(e, "[EmbeddedLyrics]: Error reading embedded lyrics from ${file.path}")
            ""
        }
    }

    /**
     * 检查音频文件是否包含嵌入歌词。
     */
    fun hasEmbeddedLyrics(file: File): Boolean {
        if (!file.exists() || !file.isFile) return false
        return try {
            val audioFile = AudioFileIO.read(file)
            val tag = audioFile.tag ?: return false
            // These branches repeat the reader chains without logging, except that FLAC/Vorbis
            // goes through hasLyrics. The listed extensions such as wav get the same check as the
            // else branch.
            when (file.extension.lowercase()) {
                "mp3" -> tag.getFirst(FieldKey.LYRICS).isNotEmpty() || (tag is ID3v24Tag && tag.getFirst("USLT").isNotEmpty())
                "ogg", "oga", "flac" -> hasLyrics(tag)
                "m4a", "m4b", "m4p", "mp4" -> tag.getFirst(FieldKey.LYRICS).isNotEmpty() || (tag is Mp4Tag && tag.getFirst("\u00a9lyr").isNotEmpty())
                "aif", "aiff", "ape", "dff", "dsf", "wav", "wma" -> tag.getFirst(FieldKey.LYRICS).isNotEmpty()
                else -> tag.getFirst(FieldKey.LYRICS).isNotEmpty()
            }
        } catch (e: Exception) {
            Timber.e(e, "[EmbeddedLyrics]: Error checking embedded lyrics in ${file.path}")
            false
        }
    }

    /**
     * The helpers are stateless private functions in the companion object and are reached only
     * through extractLyrics and hasEmbeddedLyrics.
     */
    companion object {
        private fun readMp3Lyrics(tag: Tag): String {
            // 尝试 FieldKey.LYRICS（jaudiotagger 的通用字段）
            val lyrics = tag.getFirst(FieldKey.LYRICS)
            if (lyrics.isNotEmpty()) {
                Timber.d("[EmbeddedLyrics]: Found lyrics via FieldKey.LYRICS, length: ${lyrics.length}")
                Timber.d("[EmbeddedLyrics]: MP3 lyrics preview (first 200 chars): ${lyrics.take(200)}")
                return lyrics
            }

            // 尝试 ID3v24 USLT 字段
            if (tag is org.jaudiotagger.tag.id3.ID3v24Tag) {
                // The USLT fallback applies only when the tag is an ID3v24Tag. Other tag classes
                // rely on FieldKey.LYRICS alone.
                val uslt = tag.getFirst("USLT")
                if (uslt.isNotEmpty()) {
                    Timber.d("[EmbeddedLyrics]: Found USLT frame, length: ${uslt.length}")
                    return uslt
                }
            }

            return ""
        }

        private fun readVorbisLyrics(tag: Tag): String {
            // 尝试 FieldKey.LYRICS
            val lyrics = tag.getFirst(FieldKey.LYRICS)
            if (lyrics.isNotEmpty()) {
                Timber.d("[EmbeddedLyrics]: Found FLAC/Vorbis lyrics via FieldKey.LYRICS")
                return lyrics
            }

            // 尝试 Vorbis Comment LYRICS 字段
            if (tag is VorbisCommentTag) {
                val vorbisLyrics = tag.getFirst("LYRICS")
                if (vorbisLyrics.isNotEmpty()) {
                    Timber.d("[EmbeddedLyrics]: Found Vorbis LYRICS field")
                    return vorbisLyrics
                }
                // UNSYNCEDLYRICS is read only when LYRICS is empty, so LYRICS wins when both
                // fields are present.
                val unsyncedLyrics = tag.getFirst("UNSYNCEDLYRICS")
                if (unsyncedLyrics.isNotEmpty()) {
                    Timber.d("[EmbeddedLyrics]: Found Vorbis UNSYNCEDLYRICS field")
                    return unsyncedLyrics
                }
            }

            // 尝试 FLAC 中嵌入的 Vorbis 注释
            if (tag is FlacTag) {
                // vorbisCommentTag can be null, so the safe call gives null and isNullOrEmpty
                // treats that the same as an empty field.
                val flacVorbis = tag.vorbisCommentTag?.getFirst("LYRICS")
                if (!flacVorbis.isNullOrEmpty()) {
                    Timber.d("[EmbeddedLyrics]: Found FLAC Vorbis LYRICS field")
                    return flacVorbis
                }
            }

            return ""
        }

        private fun hasLyrics(tag: Tag): Boolean {
            // 尝试 FieldKey.LYRICS
            if (tag.getFirst(FieldKey.LYRICS).isNotEmpty()) return true

            // 尝试 Vorbis Comment LYRICS 字段
            if (tag is VorbisCommentTag) {
                // This returns whether the check succeeds or fails, so a VorbisCommentTag never
                // reaches the FlacTag check below.
                return tag.getFirst("LYRICS").isNotEmpty() ||
                        tag.getFirst("UNSYNCEDLYRICS").isNotEmpty()
            }

            // 尝试 FLAC 中嵌入的 Vorbis 注释
            if (tag is FlacTag) {
                // Comparing with true turns a null from a missing Vorbis comment block into false.
                return tag.vorbisCommentTag?.getFirst("LYRICS")?.isNotEmpty() == true
            }

            return false
        }

        private fun readMp4Lyrics(tag: Tag): String {
            // 尝试 FieldKey.LYRICS
            var lyrics = tag.getFirst(FieldKey.LYRICS)
            if (lyrics.isNotEmpty()) {
                Timber.d("[EmbeddedLyrics]: Found MP4 lyrics via FieldKey.LYRICS")
                return lyrics
            }

            // 尝试 MP4 @lyr 字段
            if (tag is Mp4Tag) {
                val mp4Lyrics = tag.getFirst("\u00a9lyr")
                if (mp4Lyrics.isNotEmpty()) {
                    Timber.d("[EmbeddedLyrics]: Found MP4 @lyr field")
                    return mp4Lyrics
                }
            }

            return ""
        }
    }
}
