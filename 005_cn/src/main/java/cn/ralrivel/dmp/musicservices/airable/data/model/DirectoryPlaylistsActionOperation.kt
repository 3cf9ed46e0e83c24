/*
 * One operation with a title and a url, both non-null strings.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class DirectoryPlaylistsActionOperation(
    val title: String,
    val url: String
)
