/*
 * Describes an artist directory whose content is a DirectoryContent, and unlike AlbumResponse,
 * every field here is non-null.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class ArtistDirectoryResponse(
    val id: List<String>,
    val title: String,
    val url: String,
    val actions: DirectoryPlaylistsActions,
    val description: String,
    val images: List<AirableImage>,
    val statistics: Statistics,
    val content: DirectoryContent,
)
