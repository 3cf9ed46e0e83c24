/*
 * Gson model of one lyric block: optional text plus integer version.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class NeteaseLyric(
    @SerializedName("lyric") val lyric: String? = null,
    @SerializedName("version") val version: Int? = null
)
