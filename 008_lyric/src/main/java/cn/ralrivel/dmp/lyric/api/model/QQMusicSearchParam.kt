/*
 * Carries the search parameters; Gson writes each property under the snake_case JSON key named in
 * its annotation.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * Only searchId, query, numPerPage and pageNum must be given; the rest default, e.g. remoteplace
 * to "search.android.keyboard", pageId and grp to 1.
 */
data class QQMusicSearchParam(
    @SerializedName("search_id")
    val searchId: String,
    @SerializedName("remoteplace")
    val remoteplace: String = "search.android.keyboard",
    @SerializedName("query")
    val query: String,
    @SerializedName("search_type")
    val searchType: Int = 0,
    @SerializedName("num_per_page")
    val numPerPage: Int,
    @SerializedName("page_num")
    val pageNum: Int,
    @SerializedName("highlight")
    val highlight: Int = 0,
    @SerializedName("nqc_flag")
    val nqcFlag: Int = 0,
    @SerializedName("page_id")
    val pageId: Int = 1,
    @SerializedName("grp")
    val grp: Int = 1,
)
