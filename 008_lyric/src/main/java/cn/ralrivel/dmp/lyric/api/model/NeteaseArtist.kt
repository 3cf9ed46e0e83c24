package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * One of a song's artists (ar).
 */
data class NeteaseArtist(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null
)
