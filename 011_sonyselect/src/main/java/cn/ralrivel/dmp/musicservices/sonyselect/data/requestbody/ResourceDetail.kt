/*
 * Identifies one resource by id and type string, with optional track paging.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody

data class ResourceDetail(
    val resourceId: Long,
    val type: String,
    val trackPageNo: Int? = null,
    val trackPageSize: Int? = null
)
