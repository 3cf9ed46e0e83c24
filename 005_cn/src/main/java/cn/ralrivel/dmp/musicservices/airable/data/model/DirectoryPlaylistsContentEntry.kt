/*
 * One playlist in a directory listing, bundling its actions, media details, timestamps and
 * statistics.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * Only url, images, artist, album, streams and contains are nullable; the rest are required.
 */
data class DirectoryPlaylistsContentEntry(
    val id: List<String>,
    val title: String,
    val url: String?,
    val actions: DirectoryPlaylistsActions,
    val caption: String,
    val description: String,
    val images: List<AirableImage>?,
    val artist: Artist?,
    val album: Album?,
    val streams: List<Stream>?,
    val duration: Int,
    val type: String,
    val size: Int,
    val created: String,
    val updated: String,
    val statistics: Statistics,
    val contains: List<String>?
)
