package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * The song a lyrics request names: its names in Base64, its length in seconds and its numeric id.
 */
data class QQMusicLyricParam(
    @SerializedName("albumName") val albumNameBase64: String,
    @SerializedName("interval") val duration: Int,
    @SerializedName("singerName") val singerNameBase64: String,
    @SerializedName("songID") val songID: Int,
    @SerializedName("songName") val songNameBase64: String
)
