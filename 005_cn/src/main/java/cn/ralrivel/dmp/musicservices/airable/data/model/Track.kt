/*
 * Gathers a track's metadata with its artist, album, contributors, qualities and list of streams.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * Actions, images, artist and streams may be null, while album, contributors and qualities are
 * declared non-null.
 */
data class Track(
    val id: List<String>,
    val title: String,
    val url: String,
    val actions: TrackActionInfo?,
    val description: String,
    val images: List<ImageInfo>?,
    val artist: ArtistIntroduction?,
    val album: AlbumIntroduction,
    val duration: Long,
    val explicit: Boolean,
    val copyright: String,
    val contributors: List<Contributor>,
    val qualities: Qualities,
    val streams: List<Stream>?
)
