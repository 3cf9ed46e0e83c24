/*
 * Track title, artist, album and duration, each defaulting to empty or zero.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

data class AudioMetadata(
    val title: String = "",
    val artist: String = "",
    val album: String = "",
    val duration: Long = 0L,
)
