/*
 * Gson model of one song that maps the short JSON keys al, ar and dt to album, artists and
 * duration, leaving any missing field null.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class NeteaseSong(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("alia") val alia: List<String>? = null,
    @SerializedName("al") val album: NeteaseAlbum? = null,
    @SerializedName("ar") val artists: List<NeteaseArtist>? = null,
    @SerializedName("dt") val duration: Long? = null
)
