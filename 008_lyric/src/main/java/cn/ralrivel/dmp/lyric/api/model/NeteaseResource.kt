/*
 * Wraps the object under the JSON key "baseInfo", which stays null when missing.
 */
package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

data class NeteaseResource(
    @SerializedName("baseInfo") val baseInfo: NeteaseBaseInfo? = null,
)
