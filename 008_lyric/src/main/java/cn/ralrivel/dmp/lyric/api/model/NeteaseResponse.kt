/*
 * Generic reply envelope with a numeric code, 0 when absent, and a data payload of type T.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class NeteaseResponse<T>(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("data") val data: T? = null,
)
