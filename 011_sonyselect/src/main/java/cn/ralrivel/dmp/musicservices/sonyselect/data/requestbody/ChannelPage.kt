/*
 * Holds paging values, with accessType defaulting to "S" and initResourceCount null unless given.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody

data class ChannelPage(
    val pageNo: Int,
    val pageSize: Int,
    val accessType: String = "S",
    val initResourceCount: Int? = null
)
