/*
 * Gson model bundling optional song, album and playlist data; any key missing from the JSON leaves
 * its field null.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class NeteaseBaseInfo(
    @SerializedName("simpleSongData") val simpleSongData: NeteaseSong? = null,
    @SerializedName("albumData") val albumData: NeteaseAlbumItem? = null,
    @SerializedName("playlistData") val playlistData: NeteasePlaylist? = null
)
