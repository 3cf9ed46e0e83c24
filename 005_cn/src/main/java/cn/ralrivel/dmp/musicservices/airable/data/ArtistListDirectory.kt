/*
 * Holds an artist list entry's title and a nullable URL.
 */
package cn.ralrivel.dmp.musicservices.airable.data

data class ArtistListDirectory(
    val title: String,
    val url: String?,
)
