/*
 * Holds search results by category, each null until set; albums and playlists share one response
 * type.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class WrapperSearchResponse(
    var artistResponse: ArtistListResponse? = null,
    var albumResponse: DirectoryPlaylistsResponse? = null,
    var trackResponse: AlbumResponse? = null,
    var playlistResponse: DirectoryPlaylistsResponse? = null,
)
