/*
 * Groups one remove operation and one insert operation, both required and non-null.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class DirectoryPlaylistsAction(
    val remove: DirectoryPlaylistsActionOperation,
    val insert: DirectoryPlaylistsActionOperation
)
