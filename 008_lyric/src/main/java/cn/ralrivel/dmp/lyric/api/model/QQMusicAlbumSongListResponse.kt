/*
 * Top-level album song-list reply: an outer status code plus the nested "request" block that
 * carries the songs.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class QQMusicAlbumSongListResponse(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("request")
    val request: QQMusicAlbumSongListRequest? = null
)
