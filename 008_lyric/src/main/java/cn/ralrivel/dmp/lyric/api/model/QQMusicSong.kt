package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * A song in QQ Music's search, album and song-list replies; interval is its length in seconds.
 */
data class QQMusicSong(
    @SerializedName("id") val id: String? = null,
    @SerializedName("mid") val mid: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("singer") val singer: List<QQMusicSinger>? = null,
    @SerializedName("album") val album: QQMusicAlbum? = null,
    @SerializedName("interval") val interval: Int? = null,
    @SerializedName("duration") val duration: Int? = null
)
