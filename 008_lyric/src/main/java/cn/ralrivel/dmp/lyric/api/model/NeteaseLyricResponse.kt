/*
 * Gson model of a lyric reply, carrying a numeric code, optional lrc, tlyric, romalrc and yrc
 * blocks, and two NeteaseUser fields.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a missing code reads as 0.
 */
data class NeteaseLyricResponse(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("lrc") val lrc: NeteaseLyric? = null,
    @SerializedName("tlyric") val tlyric: NeteaseLyric? = null,
    @SerializedName("romalrc") val romalrc: NeteaseLyric? = null,
    @SerializedName("yrc") val yrc: NeteaseYrc? = null,
    @SerializedName("lyricUser") val lyricUser: NeteaseUser? = null,
    @SerializedName("transUser") val transUser: NeteaseUser? = null
)
