/*
 * Wraps one page of playlist search results in a single field.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class SearchContentPlaylistResponse(
    val playlistPage: Page<Playlist>,
)
