package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * QQ音乐歌词请求数据
 */
data class QQMusicLyricData(
    @SerializedName("lyric")
    val lyric: String? = null,
    
    @SerializedName("trans")
    val trans: String? = null,
    
    @SerializedName("roma")
    val roma: String? = null,
    
    @SerializedName("qrc_t")
    val qrcT: Long? = null,
    
    @SerializedName("lrc_t")
    val lrcT: Long? = null
)
