/*
 * Converts the SDK's UserDownloadTask records, one at a time or as a whole list, into the app's
 * own DownloadTask data class.
 */
@file:JvmName("DownloadTaskKt")

package cn.ralrivel.dmp.musicservices.baidunetdisk.data

import com.baidu.netdisk.download.UserDownloadTask

/**
 * 将[UserDownloadTask]转换为[DownloadTask]
 * @receiver UserDownloadTask 用户下载任务
 * @return DownloadTask 下载任务
 */
fun UserDownloadTask.toDownloadTask(): DownloadTask {
    return DownloadTask(
        category = category,
        link = dlink,
        fileSize = fileSize,
        fileId = fsid,
        localPath = localPath,
        fileName = server_filename,
        status = status.toDownloadStatus(),
        taskId = taskId
    )
}

/**
 * 将[UserDownloadTask]列表转换为[DownloadTask]列表
 * @receiver List<UserDownloadTask> 用户下载任务列表
 * @return List<DownloadTask> 下载任务列表
 */
fun List<UserDownloadTask>.toDownloadTaskList(): List<DownloadTask> {
    return this.map { it.toDownloadTask() }
}
