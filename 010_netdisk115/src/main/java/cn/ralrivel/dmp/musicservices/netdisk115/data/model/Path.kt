/*
 * Gson-mapped path entry pairing a numeric file id with its file name.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.data.model

import com.google.gson.annotations.SerializedName

data class Path(
    @SerializedName("file_id")
    val fileId: Long,
    @SerializedName("file_name")
    val fileName: String,
)
