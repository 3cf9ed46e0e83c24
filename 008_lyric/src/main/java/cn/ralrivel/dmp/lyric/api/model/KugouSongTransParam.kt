package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * Extra parameters of a Kugou search hit; union_cover is the cover URL, with "{size}" for its size.
 */
data class KugouSongTransParam(
    @SerializedName("union_cover") val unionCover: String? = null
)
