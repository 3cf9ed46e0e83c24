/*
 * Pairs a listed file's metadata with the URL used to play it.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.data

import cn.ralrivel.dmp.musicservices.netdisk115.data.model.FileListInfo

data class FilePlayInfo (

    val fileInfo: FileListInfo,

    val playUrl: String,

)
