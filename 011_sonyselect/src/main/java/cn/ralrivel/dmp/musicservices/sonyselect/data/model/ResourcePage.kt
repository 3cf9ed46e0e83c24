/*
 * Carries one page of resource results plus paging metadata, keeping each item as a raw Gson
 * JsonObject.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

import com.google.gson.JsonObject

data class ResourcePage(
    val number: Int,
    val last: Boolean,
    val numberOfElements: Int,
    val size: Int,
    val totalPages: Int,
    val pageable: Pageable,
    val sort: ChannelPageSort,
    val content: List<JsonObject>,
    val first: Boolean,
    val totalElements: Int
)
