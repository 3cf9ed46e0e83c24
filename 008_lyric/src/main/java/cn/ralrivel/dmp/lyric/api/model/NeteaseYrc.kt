/*
 * Gson model pairing a lyric string with its integer version, both null when absent.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class NeteaseYrc(
    @SerializedName("lyric") val lyric: String? = null,
    @SerializedName("version") val version: Int? = null
)
