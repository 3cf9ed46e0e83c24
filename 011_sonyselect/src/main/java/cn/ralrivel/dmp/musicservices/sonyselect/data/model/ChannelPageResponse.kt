/*
 * Wraps a single ChannelPage so it travels as one value.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class ChannelPageResponse(
    val channelPage: ChannelPage
)
