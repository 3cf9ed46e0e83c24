/*
 * Holds an artist entry's title, a nullable URL and an untyped optional image.
 */
package cn.ralrivel.dmp.musicservices.airable.data

data class ArtistDirectory(
    val title: String,
    val url: String?,
    val image: Any? = null
)
