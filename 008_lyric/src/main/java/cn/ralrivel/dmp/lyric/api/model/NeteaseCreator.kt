/*
 * Gson model holding just a creator's optional nickname, null when absent.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class NeteaseCreator(
    @SerializedName("nickname") val nickname: String? = null
)
