package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * QQ音乐歌单请求结果
 */
data class QQMusicDissRequest(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("data") val data: QQMusicDissData? = null
)
