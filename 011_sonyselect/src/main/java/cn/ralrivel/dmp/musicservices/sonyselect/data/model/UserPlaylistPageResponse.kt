/*
 * Wraps a Page of UserPlaylist entries as a paged playlist response.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class UserPlaylistPageResponse(
    val userPlaylistPage: Page<UserPlaylist>
)
