/*
 * Wraps a search reply section: a status code, default 0, and an optional data body, default null.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class QQMusicSearchRequest(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("data")
    val data: QQMusicSearchBody? = null,
)
