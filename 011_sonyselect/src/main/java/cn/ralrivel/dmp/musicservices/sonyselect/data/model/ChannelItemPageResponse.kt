/*
 * Generic wrapper that puts one Page of T under the channelItemPage field.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class ChannelItemPageResponse<T>(
    val channelItemPage: Page<T>
)
