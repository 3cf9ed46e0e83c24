/*
 * Wraps exactly one non-null ActionInfo as collection, with data-class equality and copy.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class ArtistActionInfo(
    val collection: ActionInfo
)
