/*
 * Describes one song found at a lyrics source; album defaults to empty, duration to 0, and mid and
 * hash are optional.
 */
package cn.ralrivel.dmp.lyric.model

data class SongInfo(
    val id: String,
    val title: String,
    val artist: String,
    val album: String = "",
    val duration: Long = 0,
    val source: LyricsSource,
    val mid: String? = null,
    val hash: String? = null
)
