package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * The anonymous account registered for this device; its cookie (MUSIC_A) comes with the reply.
 */
data class NeteaseAnonimousResponse(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("userId") val userId: Long? = null,
    @SerializedName("createTime") val createTime: Long? = null
)
