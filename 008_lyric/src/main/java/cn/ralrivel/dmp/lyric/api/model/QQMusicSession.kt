/*
 * Session identity fields uid, sid and userip, each nullable and defaulting to null.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class QQMusicSession(
    @SerializedName("uid")
    val uid: Long? = null,
    @SerializedName("sid")
    val sid: String? = null,
    @SerializedName("userip")
    val userip: String? = null,
)
