/*
 * Classifies a FileInfo entry as a folder by its tag, or as audio by its file name.
 */
@file:JvmName("FileInfoKt")

package cn.ralrivel.dmp.musicservices.dropbox.data.model

import cn.ralrivel.dmp.common.utils.isAudioFileWithName
import cn.ralrivel.dmp.musicservices.dropbox.data.constant.ApiUri

fun FileInfo.isFolder() : Boolean {
    return tag == ApiUri.MIMETYPE_FOLDER
}

fun FileInfo.isAudioFile() : Boolean {
    return name.isAudioFileWithName()
}
