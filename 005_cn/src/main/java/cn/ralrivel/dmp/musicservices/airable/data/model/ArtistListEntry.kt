/*
 * Describes one listed artist, where only url and images may be null.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class ArtistListEntry(
    val id: List<String>,
    val title: String,
    val url: String?,
    val actions: TrackActions,
    val images: List<AirableImage>?,
    val statistics: Statistics,
)
