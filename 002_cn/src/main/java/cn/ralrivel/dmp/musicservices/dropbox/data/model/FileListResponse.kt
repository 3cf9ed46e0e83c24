package cn.ralrivel.dmp.musicservices.dropbox.data.model

import com.google.gson.annotations.SerializedName

/**
 * 文件列表
 */
data class FileListResponse(
    val cursor: String? = null,
    val entries: List<FileInfo>? = null,
    @SerializedName("has_more") val hasMore: Boolean
)
