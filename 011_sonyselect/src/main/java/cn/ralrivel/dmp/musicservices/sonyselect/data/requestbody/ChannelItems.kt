/*
 * Carries a page number, a page size and a channel id as one value.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody

data class ChannelItems(
    val pageNo: Int,
    val pageSize: Int,
    val channelId: Long
)
