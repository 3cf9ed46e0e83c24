/*
 * Holds the audio format details of one stream as immutable values.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class Codec(
    val name: String,
    val bitrate: Int,
    val bitdepth: Int,
    val samplerate: Int,
    val channels: Int,
    val distribution: String
)
