/*
 * Wraps one TopCategory, as an entry of Playlist's nullable category list.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class PlaylistCategory(
    val topCategory: TopCategory
)
