/*
 * Parameters for an album song-list query: only albumID must be given, while order, begin and num
 * fall back to defaults.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class QQMusicAlbumSongListParam(
    @SerializedName("albumID")
    val albumID: Int,
    @SerializedName("order")
    val order: Int = 2,
    @SerializedName("begin")
    val begin: Int = 0,
    @SerializedName("num")
    val num: Int = -1
)
