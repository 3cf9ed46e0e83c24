package cn.ralrivel.dmp.musicservices.googledrive.data.model

/**
 * 谷歌 Drive 文件信息
 */
data class FileInfo(
    val id: String,
    val name: String,
    val mimeType: String,
    val size: String? = null,
    val createdTime: String,
    val modifiedTime: String,
    val fullFileExtension: String? = null
)
