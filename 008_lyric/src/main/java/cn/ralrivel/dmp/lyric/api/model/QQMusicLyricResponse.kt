package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * QQ音乐歌词API响应
 */
data class QQMusicLyricResponse(
    @SerializedName("code")
    val code: Int = 0,
    
    @SerializedName("request")
    val request: QQMusicLyricRequest? = null
)
