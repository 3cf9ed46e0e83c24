/*
 * Gson-mapped album song listing request whose fields are all strings.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class KugouAlbumSongsRequest(
    @SerializedName("pagesize") val pageSize: String = "2147483647",
    @SerializedName("album_id") val albumId: String,
    @SerializedName("page") val page: String = "1"
)
