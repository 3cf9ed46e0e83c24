package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * QQ音乐元数据
 */
data class QQMusicMeta(
    @SerializedName("sum")
    val sum: Int? = null,
    
    @SerializedName("total")
    val total: Int? = null
)
