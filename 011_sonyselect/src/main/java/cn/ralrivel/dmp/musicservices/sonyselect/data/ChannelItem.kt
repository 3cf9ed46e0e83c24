/*
 * Describes one channel by id, name and resource type; totalElements defaults to 0.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data

data class ChannelItem(
    val id: Long,
    val name: String,
    val resourceType: ResourceType,
    val totalElements: Int = 0
)
