/*
 * Holds one file's details as parsed from JSON. Gson's SerializedName annotations map snake_case
 * keys such as size_byte onto camelCase properties.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.data.model

import com.google.gson.annotations.SerializedName

/**
 * Unannotated properties such as count, ptime and sha1 match JSON keys by their own names, and
 * paths holds a list of Path items.
 */
data class FileInfo(
    val count: String,
    val size: String,
    @SerializedName("size_byte")
    val sizeByte: Long,
    @SerializedName("folder_count")
    val folderCount: Int,
    @SerializedName("play_long")
    val playLong: Int,
    @SerializedName("show_play_long")
    val showPlayLong: Int,
    val ptime: String,
    val utime: String,
    @SerializedName("file_name")
    val fileName: String,
    @SerializedName("pick_code")
    val pickCode: String,
    val sha1: String,
    @SerializedName("file_id")
    val fileId: String,
    @SerializedName("is_mark")
    val isMark: String,
    @SerializedName("open_time")
    val openTime: Long,
    @SerializedName("file_category")
    val fileCategory: String,
    val paths: List<Path>
)
