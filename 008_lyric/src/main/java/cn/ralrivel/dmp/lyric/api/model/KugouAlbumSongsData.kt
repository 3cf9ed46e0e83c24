/*
 * Gson model that keeps two separate song lists, read from the info and songs keys, plus a total.
 * Any of them may be null.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class KugouAlbumSongsData(
    @SerializedName("info") val info: List<KugouSong>? = null,
    @SerializedName("songs") val songs: List<KugouSong>? = null,
    @SerializedName("total") val total: Int? = null,
)
