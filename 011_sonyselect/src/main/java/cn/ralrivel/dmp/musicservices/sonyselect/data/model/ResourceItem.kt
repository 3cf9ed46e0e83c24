/*
 * Describes one resource entry; creation time stays an unparsed string, not a date.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class ResourceItem(
    val sequence: Int,
    val resourceId: Int,
    val id: Int,
    val resourceUrl: String,
    val createTime: String,
    val name: String,
    val icon: String,
    val resourceType: String
)
