/*
 * Gson model of a user, holding the nickname and userid strings from JSON.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class NeteaseUser(
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("userid") val userid: String? = null
)
