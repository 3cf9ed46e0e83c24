/*
 * Same shape as the action collection, except the status flag here may be null.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class DirectoryPlaylistsActionPlaylist(
    val status: Boolean?,
    val actions: DirectoryPlaylistsAction
)
