/*
 * One page of search_v2 results; while hasMore is true, cursor fetches the next page.
 */
package cn.ralrivel.dmp.musicservices.dropbox.data.model

import com.google.gson.annotations.SerializedName

data class SearchResultResponse(
    val matches: List<Match>?,
    @SerializedName("has_more") val hasMore: Boolean,
    val cursor: String?
)
