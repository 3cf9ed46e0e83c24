// Stand-in for the vendor library com.qytech.audioplayer (served by no registry): CUE sheet parsing behind AudioProbe.
package com.qytech.audioplayer.parser

import java.io.File

/** A CUE sheet: one entry per TRACK, each in the FILE named before it (resolved beside the sheet). */
internal class CueSheet(val tracks: List<Track>) {

    data class Track(val path: String, val title: String?, val album: String?, val artist: String?)

    companion object {
        private val COMMAND = Regex("^\\s*(\\w+)\\s+(?:\"(.*)\"|(\\S+))")

        /** Null when the sheet names no track. */
        fun parse(file: File): CueSheet? {
            var album: String? = null
            var albumArtist: String? = null
            var audioPath: String? = null
            val tracks = mutableListOf<Track>()
            var inTrack = false
            for (line in file.readLines()) {
                val match = COMMAND.find(line) ?: continue
                val command = match.groupValues[1]
                val value = match.groups[2]?.value ?: match.groupValues[3]
                when (command.uppercase()) {
                    "FILE" -> audioPath = File(file.parentFile, value).absolutePath
                    "TRACK" -> {
                        inTrack = true
                        tracks += Track(audioPath ?: continue, null, album, albumArtist)
                    }
                    "TITLE" -> if (inTrack) tracks[tracks.lastIndex] = tracks.last().copy(title = value) else album = value
                    "PERFORMER" -> if (inTrack) tracks[tracks.lastIndex] = tracks.last().copy(artist = value) else albumArtist = value
                }
            }
            return if (tracks.isEmpty()) null else CueSheet(tracks)
        }
    }
}
