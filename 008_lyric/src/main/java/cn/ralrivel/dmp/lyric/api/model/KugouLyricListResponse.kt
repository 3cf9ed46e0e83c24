package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * 酷狗歌词列表响应 DTO
 */
data class KugouLyricListResponse(
    @SerializedName("candidates") val candidates: List<KugouLyricCandidate>? = null,
    @SerializedName("errcode") val errCode: Int = 0,
    @SerializedName("error") val error: String? = null
)
