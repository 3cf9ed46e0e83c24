package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * 酷狗搜索结果响应 DTO
 */
data class KugouSearchResponse(
    @SerializedName("data") val data: KugouSearchData? = null,
    @SerializedName("errcode") val errCode: Int = 0,
    @SerializedName("error") val error: String? = null
)
