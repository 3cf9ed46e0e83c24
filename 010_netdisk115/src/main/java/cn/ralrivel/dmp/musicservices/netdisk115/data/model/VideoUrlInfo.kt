/*
 * Pairs one video URL with its height, width and title as immutable values.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.data.model

data class VideoUrlInfo(
    val url: String,
    val height: Int,
    val width: Int,
    val title: String
)
