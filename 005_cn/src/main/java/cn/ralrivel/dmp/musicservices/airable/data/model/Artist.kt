/*
 * Immutable record of an id list, title and url, where actions and images may each be null.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class Artist(
    val id: List<String>,
    val title: String,
    val url: String,
    val actions: ArtistActionInfo?,
    val images: List<ImageInfo>?
)
