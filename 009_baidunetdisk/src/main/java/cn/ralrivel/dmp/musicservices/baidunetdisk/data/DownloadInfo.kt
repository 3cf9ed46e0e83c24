package cn.ralrivel.dmp.musicservices.baidunetdisk.data

/**
 * Every field is nullable, mirroring the SDK download record it is built from.
 */
data class DownloadInfo(
    val downloadSpeed: Int?,
    val downloadedSize: Long?,
    val errorCode: Int?,
    val fileSize: Long?,
    val fileId: Long?,
    val taskId: Int?,
    val status: DownloadStatus?,
)
