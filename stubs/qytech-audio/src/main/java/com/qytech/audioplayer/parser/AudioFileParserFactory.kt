// Stand-in for the vendor library com.qytech.audioplayer (served by no registry): only what 007_fileexplorer calls.
package com.qytech.audioplayer.parser

import com.qytech.audioplayer.model.AudioInfo
import com.qytech.core.extensions.isAudio
import java.io.File

/** Parses one file into its tracks. */
interface ParserStrategy {
    suspend fun parse(): List<AudioInfo>?
}

object AudioFileParserFactory {

    /** A parser for an audio file or CUE sheet, null for anything else. */
    fun createParser(path: String): ParserStrategy? {
        val file = File(path)
        if (!file.isAudio()) return null
        return object : ParserStrategy {
            override suspend fun parse(): List<AudioInfo>? {
                val metadata = AudioProbe.probeFile(path) ?: return null
                return metadata.tracks.map { AudioInfo.Local(it.path, it.title, it.album, it.artist, metadata.coverPath) }
            }
        }
    }
}
