/*
 * Holds one entry of a file listing as deserialized by Gson, with extension checks that classify
 * the entry as audio or folder.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.data.model

import cn.ralrivel.dmp.common.utils.isAudioFile
import com.google.gson.annotations.SerializedName

data class FileListInfo(
    val fid: String,
    val aid: String,
    val pid: String,
    val fc: String,
    val fn: String,
    val fco: String? = null,
    val ism: String,
    val isp: Int,
    val pc: String,
    val upt: Long,
    val uet: Long,
    val uppt: Long,
    val cm: Int,
    val fdesc: String,
    val ispl: Int,
    val sha1: String?,
    val fs: Long,
    val fta: String,
    val ico: String?,
    val fatr: String?,
    val isv: Int,
    @SerializedName("play_long")
    val playLong: Long,
    val thumb: String? = null,
    val uo: String? = null,
    val playUrl: String? = null
)

/**
 * A null ico gives false rather than calling the shared audio check.
 */
fun FileListInfo.isAudioFile(): Boolean = ico?.isAudioFile() == true

/**
 * Only an fc of exactly "0" counts as a folder.
 */
fun FileListInfo.isFolder(): Boolean = fc == "0"
