/*
 * Holds a search query: keyword, type and page settings, with five optional filters that default
 * to null.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody

data class SearchContent(
    val keyword: String,
    val type: String,
    val pageNo: Int,
    val pageSize: Int,
    val topCategoryId: Int? = null,
    val grade: String? = null,
    val format: String? = null,
    val bitrate: String? = null,
    val brandId: Int? = null
)
