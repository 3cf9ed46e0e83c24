package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * An album with its songs.
 */
data class NeteaseAlbumDetailResponse(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("album") val album: NeteaseAlbumItem? = null,
    @SerializedName("songs") val songs: List<NeteaseSong>? = null
)
