/*
 * Copies SDK download records into DownloadInfo field by field. fsId becomes fileId, and a null
 * status stays null.
 */
@file:JvmName("DownloadInfoKt")

package cn.ralrivel.dmp.musicservices.baidunetdisk.data

import com.baidu.netdisk.download.UserDownloadInfo

fun UserDownloadInfo.toDownloadInfo() = DownloadInfo(
    downloadSpeed = downloadSpeed,
    downloadedSize = downloadedSize,
    errorCode = errorCode,
    fileSize = fileSize,
    fileId = fsId,
    taskId = taskId,
    status = status?.toDownloadStatus(),
)

/**
 * Each element maps independently, and order is kept.
 */
fun List<UserDownloadInfo>.toDownloadInfoList() = map { it.toDownloadInfo() }
