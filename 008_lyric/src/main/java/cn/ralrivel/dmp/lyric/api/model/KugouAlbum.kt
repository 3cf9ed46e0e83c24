/*
 * Gson model of one album entry that maps lowercase and snake_case keys to camelCase properties.
 * Every field has a default, so any key missing from the JSON stays null.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class KugouAlbum(
    @SerializedName("albumid") val albumId: String? = null,
    @SerializedName("albumname") val albumName: String? = null,
    @SerializedName("img") val img: String? = null,
    @SerializedName("songcount") val songCount: Int? = null,
    @SerializedName("publish_time") val publishTime: String? = null,
    @SerializedName("singer") val singer: String? = null,
)
