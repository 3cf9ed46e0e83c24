/*
 * Session request parameters; every field has a default, so QQMusicSessionParam() needs no
 * arguments, with uid as the string "0".
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class QQMusicSessionParam(
    @SerializedName("caller")
    val caller: Int = 0,
    @SerializedName("uid")
    val uid: String = "0",
    @SerializedName("vkey")
    val vkey: Int = 0,
)
