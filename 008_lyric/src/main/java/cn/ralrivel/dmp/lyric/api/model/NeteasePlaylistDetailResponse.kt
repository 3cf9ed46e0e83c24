/*
 * Top-level playlist detail reply: a numeric code, 0 when the key is absent, plus the nested
 * playlist data.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class NeteasePlaylistDetailResponse(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("data") val data: NeteasePlaylistDetailData? = null,
)
