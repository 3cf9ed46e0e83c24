package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * The base block of a Kugou search hit.
 */
data class KugouSongBase(
    @SerializedName("album_audio_id") val albumAudioId: Long? = null,
    @SerializedName("audio_name") val audioName: String? = null,
    @SerializedName("author_name") val authorName: String? = null
)
