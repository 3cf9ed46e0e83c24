/*
 * Gson model of a playlist summary whose id is kept as a string; any missing key leaves its field
 * null.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class NeteasePlaylist(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("coverImgUrl") val coverImgUrl: String? = null,
    @SerializedName("trackCount") val trackCount: Int? = null,
    @SerializedName("creator") val creator: NeteaseCreator? = null
)
