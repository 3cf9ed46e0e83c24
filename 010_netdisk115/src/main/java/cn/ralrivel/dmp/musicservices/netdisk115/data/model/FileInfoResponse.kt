/*
 * Wraps a FileInfo payload together with the response's state, message and code.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.data.model

data class FileInfoResponse(
    val state: Boolean,
    val message: String,
    val code: Int,
    val data: FileInfo
)
