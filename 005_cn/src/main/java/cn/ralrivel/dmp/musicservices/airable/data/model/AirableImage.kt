/*
 * Describes one image by URL, a type string and a list of integer sizes.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class AirableImage(
    val url: String,
    val type: String,
    val size: List<Int>
)
