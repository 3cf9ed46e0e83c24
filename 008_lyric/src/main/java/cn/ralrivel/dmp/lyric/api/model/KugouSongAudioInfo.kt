/*
 * This is the nested audio_info record. KugouSong falls back to its hash, and to its duration in
 * seconds, when its own FileHash or Duration is null.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class KugouSongAudioInfo(
    @SerializedName("hash")
    val hash: String? = null,

    @SerializedName("duration")
    val duration: Int? = null,

    @SerializedName("filesize")
    val filesize: Long? = null
)
