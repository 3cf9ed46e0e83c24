package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * QQ音乐歌单信息
 */
data class QQMusicSonglist(
    @SerializedName("dissid") val dissid: String? = null,
    @SerializedName("dissname") val dissname: String? = null,
    @SerializedName("logo") val logo: String? = null,
    @SerializedName("songnum") val songnum: Int? = null,
    @SerializedName("createtime") val createtime: String? = null,
    @SerializedName("nickname") val nickname: String? = null
)
