/*
 * Holds an album directory entry's title and its non-null URL.
 */
package cn.ralrivel.dmp.musicservices.airable.data

data class AlbumDirectory(
    val title: String,
    val url: String
)
