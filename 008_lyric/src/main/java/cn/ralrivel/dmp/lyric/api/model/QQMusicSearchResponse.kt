/*
 * Outer search reply holding a status code and the nested request object, which is null when
 * absent.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class QQMusicSearchResponse(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("request")
    val request: QQMusicSearchRequest? = null,
)
