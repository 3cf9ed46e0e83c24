/*
 * Gson model for the search payload found under a response's data key; every field defaults to
 * null.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class NeteaseSearchData(
    @SerializedName("resources") val resources: List<NeteaseResource>? = null,
    @SerializedName("total") val total: Int? = null,
    @SerializedName("totalCount") val totalCount: Int? = null,
    @SerializedName("result") val result: NeteaseResult? = null
)
