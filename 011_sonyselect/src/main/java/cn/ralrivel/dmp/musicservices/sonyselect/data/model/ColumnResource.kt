/*
 * Immutable record of one column entry; resourceUrl is the only field allowed to be null.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class ColumnResource(
    val sequence: Int,
    val id: Long,
    val resourceId: Long,
    val resourceUrl: String?,
    val name: String,
    val icon: String,
    val resourceType: String,
    val createTime: String,
    val updateTime: String
)
