/*
 * Classifies a FileInfo as a folder by its MIME type, or as audio by its full extension.
 */
@file:JvmName("FileInfoKt")

package cn.ralrivel.dmp.musicservices.googledrive.data.model

import cn.ralrivel.dmp.common.utils.isAudioFile

/**
 * 判断文件是否为文件夹
 */
fun FileInfo.isFolder(): Boolean {
    return this.mimeType == "application/vnd.google-apps.folder"
}

/**
 * 判断文件是否为音频文件
 */
fun FileInfo.isAudioFile(): Boolean {
    // A missing extension gives false.
    return this.fullFileExtension?.isAudioFile() ?: false
}
