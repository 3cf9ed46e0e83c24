/*
 * Gson target for an album song listing reply; an absent errcode reads as 0, absent data or error
 * as null.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class KugouAlbumSongsResponse(
    @SerializedName("data") val data: KugouAlbumSongsData? = null,
    @SerializedName("errcode") val errCode: Int = 0,
    @SerializedName("error") val error: String? = null
)
