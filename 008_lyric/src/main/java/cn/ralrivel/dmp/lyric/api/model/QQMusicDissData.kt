package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * QQ音乐歌单数据
 */
data class QQMusicDissData(
    // 歌曲列表
    @SerializedName("songlist") val songlist: List<QQMusicSong>? = null
)
