/*
 * This is the nested album_info record. Its albumName supplies KugouSong's album when the
 * top-level AlbumName is null.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class KugouSongAlbumInfo(
    @SerializedName("album_name")
    val albumName: String? = null,

    @SerializedName("album_id")
    val albumId: Long? = null
)
