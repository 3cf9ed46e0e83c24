package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * QQ音乐歌单API响应
 */
data class QQMusicDissResponse(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("request") val request: QQMusicDissRequest? = null
)
