/*
 * Nested result block pairing its own status code with the song-list data, which defaults to null.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class QQMusicAlbumSongListRequest(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("data")
    val data: QQMusicAlbumSongListData? = null
)
