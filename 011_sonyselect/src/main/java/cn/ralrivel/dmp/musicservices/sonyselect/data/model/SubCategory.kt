/*
 * Holds a subcategory record with Long ids, a name and an Int no.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class SubCategory(
    val id: Long,
    val name: String,
    val pid: Long,
    val groupId: Long,
    val no: Int,
)
