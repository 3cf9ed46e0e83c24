/*
 * Names a playlist category plus page number and size, all required.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody

data class QueryPlaylist(
    val categoryId: Long,
    val pageNo: Int,
    val pageSize: Int
)
