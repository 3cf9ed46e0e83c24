package cn.ralrivel.dmp.musicservices.googledrive.data.model

import com.google.gson.annotations.SerializedName

/** 下载操作（Operation）的元数据 */
data class Metadata(
    @SerializedName("@type")
    val type: String? = null
)
