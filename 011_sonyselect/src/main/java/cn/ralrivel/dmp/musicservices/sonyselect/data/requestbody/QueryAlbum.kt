/*
 * Holds the page number and size plus optional album filters for one query.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody

data class QueryAlbum(
    val pageNo: Int,
    val pageSize: Int,
    val topCategoryId: Long? = null,
    val subCategoryId: Long? = null,
    val membershipType: Int? = null,
    val format: String? = null,
    val brandId: Long? = null,
    val bitrate: String? = null,
    val orderBy: String? = null
)
