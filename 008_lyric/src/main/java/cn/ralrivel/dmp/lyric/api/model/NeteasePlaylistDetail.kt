/*
 * Holds a playlist's id, name, cover image URL, track count, creator and tracks as Gson reads
 * them; each field stays null when its JSON key is missing.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class NeteasePlaylistDetail(
    @SerializedName("id")         val id: String? = null,
    @SerializedName("name")       val name: String? = null,
    @SerializedName("coverImgUrl") val coverImgUrl: String? = null,
    @SerializedName("trackCount") val trackCount: Int? = null,
    @SerializedName("creator")    val creator: NeteaseCreator? = null,
    @SerializedName("tracks")     val tracks: List<NeteaseSong>? = null,
)
