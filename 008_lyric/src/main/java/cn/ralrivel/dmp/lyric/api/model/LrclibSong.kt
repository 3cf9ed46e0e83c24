package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * One LRCLIB search hit; duration is in seconds.
 */
data class LrclibSong(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("trackName") val trackName: String? = null,
    @SerializedName("artistName") val artistName: String? = null,
    @SerializedName("albumName") val albumName: String? = null,
    @SerializedName("duration") val duration: Float? = null
)
