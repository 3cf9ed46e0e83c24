/*
 * Pulls lyrics stored inside an audio file through the parser's embedded-lyrics extractor. If the
 * file is absent, is not a regular file, or the read throws, it returns an empty string.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.LyricParser
import timber.log.Timber
import java.io.File

/**
 * Extract embedded lyrics coroutine
 */
internal class EmbeddedLyricsLoadTask(private val path: String, private val parser: LyricParser) {
    suspend fun extract(): String {
        return try {
            val audioFile = File(path)
            // The existence and regular-file checks run before extraction, so directories never
            // reach the extractor.
            if (audioFile.exists() && audioFile.isFile) {
                val lyrics = parser.embeddedLyricsExtractor.extractLyrics(audioFile)
                if (lyrics.isNotEmpty()) {
                    Timber.d("[LRC]: Found embedded lyrics in: $path, length: ${lyrics.length}")
                } else {
                    Timber.d("[LRC]: No embedded lyrics found in: $path")
                }
                // An empty string means no lyrics, whether the file had none or the extractor
                // found none.
                lyrics
            } else {
                Timber.d("[LRC]: Audio file does not exist: $path")
                ""
            }
        } catch (e: Exception) {
            // Every Exception is logged and turned into an empty string, so this method does not
            // throw to its caller.
            Timber.e(e, "[LRC]: Error reading embedded lyrics from: $path")
            ""
        }
    }
}
