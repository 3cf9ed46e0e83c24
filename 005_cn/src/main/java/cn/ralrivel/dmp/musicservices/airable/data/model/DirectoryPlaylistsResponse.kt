/*
 * Top-level playlist directory reply carrying identifiers, title, url and its content page.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class DirectoryPlaylistsResponse(
    val id: List<String>,
    val title: String,
    val url: String,
    val content: DirectoryPlaylistsContent
)
