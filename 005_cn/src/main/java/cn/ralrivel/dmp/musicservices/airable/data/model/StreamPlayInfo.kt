/*
 * Pairs a stream URL, duration and codec with a Track kept as context.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class StreamPlayInfo(
    val id: List<String>,
    val url: String,
    val duration: Long,
    val codec: Codec,
    val context: Track
)
