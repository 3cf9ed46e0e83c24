package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * QQ音乐歌词请求包装类
 */
data class QQMusicLyricRequest(
    @SerializedName("code")
    val code: Int = 0,
    
    @SerializedName("data")
    val data: QQMusicLyricData? = null
)
