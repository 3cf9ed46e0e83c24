// Stand-in for the vendor library com.qytech.audioplayer (served by no registry): only what 007_fileexplorer calls.
package com.qytech.audioplayer.model

/** Audio described by a parser. */
sealed class AudioInfo {
    /** A track of a local file; [albumImageUrl] is the path of its extracted cover, if any. */
    data class Local(
        val path: String,
        val title: String?,
        val album: String?,
        val artist: String?,
        val albumImageUrl: String?
    ) : AudioInfo()
}
