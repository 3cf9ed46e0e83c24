/*
 * Wraps one Page of Long values, where the detail variant holds Playlists.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class PlaylistFollowPage(
    val playlistFollowPage: Page<Long>
)
