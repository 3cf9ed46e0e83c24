/*
 * Gson target for a lyric download reply, holding content, its contenttype code, errcode and error
 * text; an absent errcode reads as 0.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class KugouLyricDownloadResponse(
    @SerializedName("content") val content: String? = null,
    @SerializedName("contenttype") val contentType: Int? = null,
    @SerializedName("errcode") val errCode: Int = 0,
    @SerializedName("error") val error: String? = null
)
