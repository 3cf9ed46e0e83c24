/*
 * Carries a list of Playlist content with paging counts; first/last and firstPage/lastPage are
 * separate stored flags, none computed from another.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class PlaylistPage(
    val number: Int,
    val first: Boolean,
    val last: Boolean,
    val lastPage: Boolean,
    val firstPage: Boolean,
    val size: Int,
    val numberOfElements: Int,
    val totalPages: Int,
    val sort: String,
    val content: List<Playlist>,
    val totalElements: Int
)
