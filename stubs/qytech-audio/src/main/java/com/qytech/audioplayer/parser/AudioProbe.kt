// Stand-in for the vendor library com.qytech.audioplayer (served by no registry): only what 007_fileexplorer calls.
package com.qytech.audioplayer.parser

import com.qytech.audioplayer.parser.model.AudioMetadata
import com.qytech.audioplayer.parser.model.TrackMetadata
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reads a file's tracks, tags and cover: CUE sheets by [CueSheet], other files by [TagReader]. */
object AudioProbe {

    /** Null when the file can't be read. */
    suspend fun probeFile(path: String): AudioMetadata? = withContext(Dispatchers.IO) {
        val file = File(path)
        if (file.extension.equals("cue", true)) {
            val sheet = CueSheet.parse(file) ?: return@withContext null
            val tracks = sheet.tracks.map { TrackMetadata(it.path, it.title, it.album, it.artist) }
            AudioMetadata(path, tracks, sheet.tracks.firstNotNullOfOrNull { TagReader.read(File(it.path))?.coverPath })
        } else {
            val tags = TagReader.read(file) ?: return@withContext null
            AudioMetadata(path, listOf(TrackMetadata(path, tags.title, tags.album, tags.artist)), tags.coverPath)
        }
    }
}
