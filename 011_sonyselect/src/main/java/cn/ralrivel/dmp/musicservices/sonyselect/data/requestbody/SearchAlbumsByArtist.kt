/*
 * Carries a search keyword with page number and size for an album search.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody

data class SearchAlbumsByArtist(
    val keyword: String,
    val pageNo: Int,
    val pageSize: Int,

    val topCategoryId: Int? = null,
    val grade: String? = null,
    val format: String? = null,
    val bitrate: String? = null,
    val brandId: Int? = null
)
