/*
 * Gathers lists of songs, albums and playlists, with separate album and playlist counts; every
 * field stays null when its JSON key is missing.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class NeteaseResult(
    @SerializedName("songs")         val songs: List<NeteaseSong>? = null,
    @SerializedName("albums")        val albums: List<NeteaseAlbumItem>? = null,
    @SerializedName("playlists")     val playlists: List<NeteasePlaylist>? = null,
    @SerializedName("albumCount")    val albumCount: Int? = null,
    @SerializedName("playlistCount") val playlistCount: Int? = null,
)
