/*
 * Top-level response with a status code and an optional nested result carrying the typed payload.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class QQMusicResponse<T>(
    @SerializedName("code")
    val code: Int = 0,

    @SerializedName("request")
    val request: QQMusicRequestData<T>? = null
)
