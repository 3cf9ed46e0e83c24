/*
 * Reads the lyrics embedded in the audio file at the given path through the parser's
 * embedded-lyrics extractor. It returns an empty string when the path is not an existing regular
 * file or when reading throws.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.LyricParser
import timber.log.Timber
import java.io.File

/**
 * Extracts embedded lyrics from an audio file
 */
internal class EmbeddedLyricsFallbackExtractor(private val path: String, private val parser: LyricParser) {
    suspend fun extract(): String {
        return try {
            val audioFile = File(path)
            // Missing paths and directories are turned away here, so the extractor is only handed
            // a regular file.
            if (audioFile.exists() && audioFile.isFile) {
                val lyrics = parser.embeddedLyricsExtractor.extractLyrics(audioFile)
                if (lyrics.isNotEmpty()) {
                    Timber.d("[LRC]: Found embedded lyrics in: $path, length: ${lyrics.length}")
                } else {
                    Timber.d("[LRC]: No embedded lyrics found in: $path")
                }
                // An empty result comes back unchanged, so callers cannot tell an untagged file
                // from a missing one or a failure.
                lyrics
            } else {
                Timber.d("[LRC]: Audio file does not exist: $path")
                ""
            }
        } catch (e: Exception) {
            // Any Exception from the file checks or the extractor is logged and mapped to an empty
            // string rather than passed to the caller.
            Timber.e(e, "[LRC]: Error reading embedded lyrics from: $path")
            ""
        }
    }
}
