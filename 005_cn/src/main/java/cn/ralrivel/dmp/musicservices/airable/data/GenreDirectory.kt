/*
 * Holds a genre directory entry's title and its non-null URL.
 */
package cn.ralrivel.dmp.musicservices.airable.data

data class GenreDirectory(
    val title: String,
    val url: String
)
