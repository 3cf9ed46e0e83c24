/*
 * Holds the ActionInfo for a track's collection action and its playlist action.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class TrackActionInfo(
    val collection: ActionInfo,
    val playlist: ActionInfo
)
