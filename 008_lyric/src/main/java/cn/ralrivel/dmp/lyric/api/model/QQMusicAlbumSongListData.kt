/*
 * Gson-mapped wrapper for the "songList" array; each entry wraps one song.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class QQMusicAlbumSongListData(
    @SerializedName("songList")
    val songList: List<QQMusicAlbumSongListItem>? = null
)
