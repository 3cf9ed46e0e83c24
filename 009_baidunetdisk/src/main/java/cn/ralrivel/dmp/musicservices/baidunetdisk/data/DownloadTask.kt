package cn.ralrivel.dmp.musicservices.baidunetdisk.data

/**
 * 下载任务
 * 实际上是[UserDownloadTask]的简单映射
 * @property category 文件类型
 * @property fileId 文件id
 * @property fileName 文件名
 * @property fileSize 文件大小
 * @property link 下载链接
 * @property localPath 本地路径
 * @property status 下载状态
 * @property taskId 任务id
 */
data class DownloadTask(
    val category: Int,
    val link: String,
    val fileSize: Long,
    val fileId: Long,
    val taskId: Int,
    val localPath: String,
    val fileName: String,
    val status: DownloadStatus
)
