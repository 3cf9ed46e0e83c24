/*
 * Pairs a play URL with the FileInfo it plays as one value.
 */
package cn.ralrivel.dmp.musicservices.googledrive.data

import cn.ralrivel.dmp.musicservices.googledrive.data.model.FileInfo

data class FilePlayInfo(val playUrl: String, val fileInfo: FileInfo) {
}
