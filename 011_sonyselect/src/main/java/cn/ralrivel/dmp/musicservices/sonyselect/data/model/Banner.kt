/*
 * Holds one banner entry as an immutable value whose equality compares every field; only
 * resourceUrl may be null.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class Banner(
    val dolbyFlag: Boolean,
    val resourceId: Long,
    val icon: String,
    val businessId: Long,
    val updateTime: String,
    val type: String,
    val accessType: String,
    val sequence: Int,
    val deleted: Boolean,
    val resourceUrl: String?,
    val id: Long,
    val name: String,
    val resourceType: String,
    val createTime: String
)
