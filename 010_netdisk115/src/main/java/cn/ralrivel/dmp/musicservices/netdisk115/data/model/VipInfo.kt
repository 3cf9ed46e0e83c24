/*
 * Gson fills levelName from level_name, while expire keeps its JSON key name.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.data.model

import com.google.gson.annotations.SerializedName

data class VipInfo(
    @SerializedName("level_name") val levelName: String,
    val expire: Long
)
