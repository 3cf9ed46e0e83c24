/*
 * Links a channel id to a resource id, with seq, type and creation time.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class ChannelResource(
    val id: Long,
    val channelId: Long,
    val resouceId: Long,
    val seq: Int,
    val resouceType: String,
    val createTime: String
)
