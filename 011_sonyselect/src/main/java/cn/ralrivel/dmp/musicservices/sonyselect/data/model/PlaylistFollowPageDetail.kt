/*
 * Uses PlaylistFollowPage's field name, but its Page holds full Playlist objects.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class PlaylistFollowPageDetail(
    val playlistFollowPage: Page<Playlist>
)
