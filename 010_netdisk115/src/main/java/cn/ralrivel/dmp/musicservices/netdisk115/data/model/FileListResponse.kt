/*
 * Wraps one page of a file listing as deserialized by Gson: the entries, paging fields, and a
 * status code and message.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.data.model

import com.google.gson.annotations.SerializedName

data class FileListResponse(
    val data: List<FileListInfo>,
    val count: Int,
    @SerializedName("sys_count") val sysCount: Int,
    val offset: Int,
    val limit: Int,
    val aid: String,
    val cid: Long,
    val cur: Long,
    val stdir: Long,
    val fields: String,
    val order: String,
    val state: Boolean,
    val code: Int,
    val message: String
)
