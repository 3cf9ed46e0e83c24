/*
 * Immutable response holding a list of ids, a title, a url and artist list content.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class ArtistListResponse(
    val id: List<String>,
    val title: String,
    val url: String,
    val content: ArtistListContent
)
