/*
 * Gson-mapped search payload holding a list of songs with page and total counts, each possibly
 * null.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class KugouSearchData(
    @SerializedName("lists") val lists: List<KugouSong>? = null,
    @SerializedName("page") val page: Int? = null,
    @SerializedName("total") val total: Int? = null
)
