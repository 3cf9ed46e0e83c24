/*
 * Gson-mapped request envelope pairing a shared comm header with one request detail.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class QQMusicRequest(
    @SerializedName("comm")
    val comm: QQMusicComm,

    @SerializedName("request")
    val request: QQMusicRequestDetail
)
