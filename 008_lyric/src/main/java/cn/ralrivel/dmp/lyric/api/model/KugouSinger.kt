package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * 酷狗歌手信息 DTO
 */
data class KugouSinger(
    @SerializedName("name") val name: String? = null,
    @SerializedName("id") val id: String? = null
)
