/*
 * Immutable value holder for an id list, title and url, where images may be null.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class AlbumIntroduction(
    val id: List<String>,
    val title: String,
    val url: String,
    val images: List<ImageInfo>?
)
