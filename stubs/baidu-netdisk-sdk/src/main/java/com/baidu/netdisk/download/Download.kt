// Stand-in for Baidu's netdisk SDK (see stubs/baidu-netdisk-sdk/pom.xml): only what 009 calls.
package com.baidu.netdisk.download

enum class DownloadStatus { FINISH, WAITING, RUNNING, PAUSE, FAIL, ALL, UNRESOLVED }

/** [dir] null: the app's default download folder. */
class NetdiskDownloadConfig(val dir: String?)

class UserDownloadInfo(
    val downloadSpeed: Int?, val downloadedSize: Long?, val errorCode: Int?, val fileSize: Long?,
    val fsId: Long?, val taskId: Int?, val status: DownloadStatus?
)

class UserDownloadTask @JvmOverloads constructor(
    val fsid: Long, val fileSize: Long, val localPath: String, val server_filename: String, val category: Int,
    val dlink: String = "", val taskId: Int = -1, val status: DownloadStatus = DownloadStatus.WAITING
)
