/*
 * Wraps a list of CategoryPlaylist objects under one categories field.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class CategoryPlaylistResponse(
    val categories: List<CategoryPlaylist>
)
