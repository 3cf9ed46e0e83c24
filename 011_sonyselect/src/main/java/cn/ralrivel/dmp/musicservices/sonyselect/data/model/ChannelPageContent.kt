/*
 * Holds one channel page's descriptive fields, string timestamps, a deletion flag, a ResourcePage
 * and its ResourceItem list.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class ChannelPageContent(
    val accessType: String,
    val code: String,
    val createTime: String,
    val updateTime: String,
    val name: String,
    val description: String,
    val resourceType: String,
    val deleted: Boolean,
    val id: Long,
    val seq: Int,
    val resourcePage: ResourcePage,
    val resourceList: List<ResourceItem>
)
