/*
 * Describes one track with its ids, title, URL, actions, album, duration, explicit flag,
 * qualities, statistics and streams.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class AirableTrack(
    val id: List<String>,
    val title: String,
    val url: String,
    val actions: TrackActions,
    val images: List<AirableImage>?,
    val artist: Artist?,
    val album: Album,
    val duration: Int,
    val explicit: Boolean,
    val copyright: String,
    val qualities: Qualities,
    val statistics: Statistics,
    val streams: List<Stream>?
)
