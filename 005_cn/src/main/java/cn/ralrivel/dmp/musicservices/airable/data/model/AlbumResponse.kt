/*
 * Describes an album with identifiers, title, link, duration, size, statistics, content and an
 * optional tracks context.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * Only actions, caption, description, images and context accept null.
 */
data class AlbumResponse(
    val id: List<String>,
    val title: String,
    val url: String,
    val actions: DirectoryPlaylistsActions?,
    val caption: String?,
    val description: String?,
    val images: List<AirableImage>?,
    val duration: Int,
    val type: String,
    val size: Int,
    val created: String,
    val updated: String,
    val statistics: Statistics,
    val content: AlbumContent,
    val context: TracksContext?,
)
