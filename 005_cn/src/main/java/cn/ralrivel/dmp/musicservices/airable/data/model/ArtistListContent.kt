/*
 * Holds artist entries together with their collection and optional pagination.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class ArtistListContent(
    val collection: Collection,
    val pagination: Pagination?,
    val entries: List<ArtistListEntry>,
)
