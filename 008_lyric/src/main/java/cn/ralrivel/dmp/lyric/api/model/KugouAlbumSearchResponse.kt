/*
 * Top-level album-search envelope. errCode is 0 when the JSON omits it, and data and error may
 * each be null.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class KugouAlbumSearchResponse(
    @SerializedName("data") val data: KugouAlbumSearchData? = null,
    @SerializedName("errcode") val errCode: Int = 0,
    @SerializedName("error") val error: String? = null,
)
