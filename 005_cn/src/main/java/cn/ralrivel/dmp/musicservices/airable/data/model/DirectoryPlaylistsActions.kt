/*
 * Pairs the collection action with the playlist action for one playlist entry.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class DirectoryPlaylistsActions(
    val collection: DirectoryPlaylistsActionCollection,
    val playlist: DirectoryPlaylistsActionPlaylist
)
