/*
 * Session request reply: a status code and the session block; absent fields keep their defaults.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class QQMusicSessionResponse(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("request")
    val request: QQMusicSessionRequest? = null
)
