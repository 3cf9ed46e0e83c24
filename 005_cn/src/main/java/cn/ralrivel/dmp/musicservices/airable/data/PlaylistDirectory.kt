/*
 * Holds a playlist's title, nullable URL, size and untyped optional image.
 */
package cn.ralrivel.dmp.musicservices.airable.data

data class PlaylistDirectory(
    val title: String,
    val url: String?,
    val size: Int,
    val image: Any? = null,
)
