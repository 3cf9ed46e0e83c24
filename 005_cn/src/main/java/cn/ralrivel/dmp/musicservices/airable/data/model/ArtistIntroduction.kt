/*
 * Immutable record of an id list, title and url, with no nullable fields.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class ArtistIntroduction(
    val id: List<String>,
    val title: String,
    val url: String
)
