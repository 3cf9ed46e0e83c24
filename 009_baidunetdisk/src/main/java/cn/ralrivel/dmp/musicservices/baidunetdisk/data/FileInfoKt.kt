/*
 * Converts the SDK's CloudCategoryFileInfo records, singly or as a list, into FileInfo, and adds
 * two checks on FileInfo: a file counts as audio when its category equals
 * CloudFileCategory.AUDIO's value, and as a folder only when isDir is exactly 1.
 */
@file:JvmName("FileInfoKt")

package cn.ralrivel.dmp.musicservices.baidunetdisk.data

import com.baidu.netdisk.cloudfile.CloudCategoryFileInfo
import com.baidu.netdisk.cloudfile.CloudFileCategory

/**
 * 将[CloudCategoryFileInfo]转换成[FileInfo]
 * @receiver CloudCategoryFileInfo
 * @return FileInfo
 */
fun CloudCategoryFileInfo.toFileInfo(): FileInfo {
    // The SDK's snake_case fields map onto camelCase ones; a null thumbs stays null, and otherwise
    // its three URLs are copied into a new Thumb.
    return FileInfo(
        id = fs_id,
        category = category,
        path = path,
        isDir = isdir,
        size = size,
        md5 = md5,
        name = server_filename,
        localCreateTime = local_ctime,
        localUpdateTime = local_mtime,
        serverCreateTime = server_ctime,
        serverUpdateTime = server_mtime,
        thumbs = thumbs?.let { Thumb(it.url1, it.url2, it.url3) },
    )
}

/**
 * 文件列表转换
 * @receiver List<CloudCategoryFileInfo>
 * @return List<FileInfo>
 */
fun List<CloudCategoryFileInfo>.toFileInfoList(): List<FileInfo> = this.map { it.toFileInfo() }

/**
 * 判断是否为音频文件
 * @receiver FileInfo
 * @return Boolean
 */
fun FileInfo.isAudioFile(): Boolean = category == CloudFileCategory.AUDIO.value

/**
 * 判断是否为文件夹
 * @receiver FileInfo
 * @return Boolean
 */
fun FileInfo.isFolder(): Boolean = isDir == 1
