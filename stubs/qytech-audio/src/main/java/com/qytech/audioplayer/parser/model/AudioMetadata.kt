// Stand-in for the vendor library com.qytech.audioplayer (served by no registry): only what 007_fileexplorer calls.
package com.qytech.audioplayer.parser.model

/** What a probe found in one file: [uri] is the probed file, a CUE sheet gives one track per entry. */
data class AudioMetadata(
    val uri: String,
    val tracks: List<TrackMetadata>,
    val coverPath: String?
)

/** One track; [path] is the audio file that holds it. */
data class TrackMetadata(
    val path: String,
    val title: String?,
    val album: String?,
    val artist: String?
)
