/*
 * Pairs a type string with a page number and a page size.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody

data class TrackRanking(
    val type: String,
    val pageNo: Int,
    val pageSize: Int
)
