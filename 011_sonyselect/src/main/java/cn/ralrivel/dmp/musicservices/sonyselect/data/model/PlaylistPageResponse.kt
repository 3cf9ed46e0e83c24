/*
 * Wraps a single PlaylistPage and adds no fields of its own.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class PlaylistPageResponse(
    val playlistPage: PlaylistPage
)
