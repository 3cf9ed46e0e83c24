/*
 * Top-level search reply; a result may arrive here directly or nested inside data, so callers may
 * need to check both.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class NeteaseSearchResponse(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("data") val data: NeteaseSearchData? = null,
    @SerializedName("result") val result: NeteaseResult? = null
)
