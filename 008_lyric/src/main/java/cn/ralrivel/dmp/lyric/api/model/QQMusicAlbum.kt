/*
 * Gson model of an album; id and mid, name and title are mapped as separate optional keys.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class QQMusicAlbum(
    @SerializedName("id") val id: String? = null,
    @SerializedName("mid") val mid: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("title") val title: String? = null
)
