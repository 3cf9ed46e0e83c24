/*
 * Groups album, playlist, track and artist result pages into one response.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class SearchContentResponse(
    val albumPage: Page<Album>,
    val playlistPage: Page<Playlist>,
    val trackPage: Page<Track>,
    val artistPage: Page<Artist>,
)
