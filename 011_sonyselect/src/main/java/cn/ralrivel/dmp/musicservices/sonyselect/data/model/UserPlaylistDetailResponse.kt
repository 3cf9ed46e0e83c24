/*
 * Wraps one UserPlaylist as the body of a playlist detail response.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class UserPlaylistDetailResponse(
    val playlist: UserPlaylist
)
