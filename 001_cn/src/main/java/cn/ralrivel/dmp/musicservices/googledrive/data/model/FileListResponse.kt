package cn.ralrivel.dmp.musicservices.googledrive.data.model

/**
 * 文件列表响应
 */
data class FileListResponse(
    val nextPageToken: String? = null,
    val files: List<FileInfo>? = null
)
