/*
 * Session reply section: a status code, default 0, and an optional data wrapper holding the
 * session.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class QQMusicSessionRequest(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("data")
    val data: QQMusicSessionData? = null,
)
