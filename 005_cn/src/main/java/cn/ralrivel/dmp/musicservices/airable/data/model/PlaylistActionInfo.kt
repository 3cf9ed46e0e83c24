/*
 * Pairs two required ActionInfo values, one named collection and one named playlist.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class PlaylistActionInfo(
    val collection: ActionInfo,
    val playlist: ActionInfo
)
