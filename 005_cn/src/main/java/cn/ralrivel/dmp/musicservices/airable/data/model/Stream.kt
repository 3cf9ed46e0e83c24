/*
 * Describes one stream of a track: its URL, codec, type and quality label.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class Stream(
    val url: String,
    val codec: Codec,
    val type: String,
    val quality: String
)
