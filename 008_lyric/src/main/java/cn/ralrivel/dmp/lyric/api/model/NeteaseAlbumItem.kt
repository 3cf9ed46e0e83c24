package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * An album in search results; size is its song count, publishTime milliseconds since the epoch.
 */
data class NeteaseAlbumItem(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("picUrl") val picUrl: String? = null,
    @SerializedName("size") val size: Int? = null,
    @SerializedName("publishTime") val publishTime: Long? = null,
    @SerializedName("artist") val artist: NeteaseArtist? = null
)
