package cn.ralrivel.dmp.musicservices.dropbox.data.model

import com.google.gson.annotations.SerializedName

/** 搜索结果中的条目元数据 */
data class MetaData(
    @SerializedName(".tag") val tag: String,
    val metadata: FileInfo
)
