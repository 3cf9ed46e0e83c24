/*
 * One album song-list entry; the song itself sits under "songInfo".
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class QQMusicAlbumSongListItem(
    @SerializedName("songInfo")
    val songInfo: QQMusicSong? = null
)
