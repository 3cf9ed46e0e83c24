/*
 * Holds a required status flag together with its pair of remove and insert actions.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class DirectoryPlaylistsActionCollection(
    val status: Boolean,
    val actions: DirectoryPlaylistsAction
)
