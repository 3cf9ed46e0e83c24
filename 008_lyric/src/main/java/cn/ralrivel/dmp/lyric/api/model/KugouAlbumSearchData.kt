/*
 * Gson model of a paged album-search payload: the album list, the page number and the total count.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class KugouAlbumSearchData(
    @SerializedName("lists") val lists: List<KugouAlbum>? = null,
    @SerializedName("page") val page: Int? = null,
    @SerializedName("total") val total: Int? = null,
)
