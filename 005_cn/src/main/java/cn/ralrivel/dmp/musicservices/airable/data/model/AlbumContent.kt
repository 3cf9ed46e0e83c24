/*
 * Groups a Collection, an optional Pagination and a list of AirableTrack entries.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class AlbumContent(
    val collection: Collection,
    val pagination: Pagination?,
    val entries: List<AirableTrack>,
)
