/*
 * Search payload split into result body and meta, both null when absent from the JSON.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class QQMusicSearchBody(
    @SerializedName("body")
    val body: QQMusicSearchBodyInner? = null,

    @SerializedName("meta")
    val meta: QQMusicMeta? = null
)
