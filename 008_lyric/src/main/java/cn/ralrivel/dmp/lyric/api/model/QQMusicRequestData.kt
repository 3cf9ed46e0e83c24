/*
 * Gson-mapped result holding a status code and an optional typed payload.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class QQMusicRequestData<T>(
    @SerializedName("code")
    val code: Int = 0,

    @SerializedName("data")
    val data: T? = null
)
