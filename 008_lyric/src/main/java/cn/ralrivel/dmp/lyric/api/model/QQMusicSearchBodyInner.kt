/*
 * Search hits grouped by kind, each field null when its JSON key is missing.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class QQMusicSearchBodyInner(
    @SerializedName("item_song")
    val itemSong: List<QQMusicSong>? = null,

    @SerializedName("item_album")
    val itemAlbum: List<QQMusicAlbumItem>? = null,

    @SerializedName("item_songlist")
    val itemSonglist: List<QQMusicSonglist>? = null,

    @SerializedName("album")
    val album: QQMusicAlbumList? = null
)
