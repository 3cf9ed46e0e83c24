package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * QQ音乐专辑信息
 */
data class QQMusicAlbumItem(
    @SerializedName("albumID")
    val albumID: String? = null,
    @SerializedName("albumMID")
    val albumMID: String? = null,
    @SerializedName("albumName")
    val albumName: String? = null,
    @SerializedName("albumPic")
    val albumPic: String? = null,
    @SerializedName("song_count")
    val songCount: Int? = null,
    @SerializedName("publicTime")
    val publicTime: String? = null,
    @SerializedName("singerName")
    val singerName: String? = null
)
