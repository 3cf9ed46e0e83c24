package cn.ralrivel.dmp.musicservices.googledrive.data.model

/**
 * 操作信息
 */
data class Operation(
    val name: String,
    val metadata: Metadata,
    val done: Boolean,
    val response: DownloadResponse
)
