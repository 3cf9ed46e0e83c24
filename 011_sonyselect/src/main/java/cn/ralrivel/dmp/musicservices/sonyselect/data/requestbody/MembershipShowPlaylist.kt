/*
 * Holds only a page number and a page size, neither with a default.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody

data class MembershipShowPlaylist(
    val pageNo: Int,
    val pageSize: Int
)
