/*
 * Wraps the playlist details found under the JSON key "playlist"; null when absent.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class NeteasePlaylistDetailData(
    @SerializedName("playlist") val playlist: NeteasePlaylistDetail? = null,
)
