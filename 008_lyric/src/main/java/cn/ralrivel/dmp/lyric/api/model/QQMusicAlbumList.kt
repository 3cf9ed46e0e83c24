package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * 专辑列表数据
 */
data class QQMusicAlbumList(
    @SerializedName("list")
    val list: List<QQMusicAlbumItem>? = null
)
