/*
 * Holds a category whose groupList may be null as well as empty, so callers must handle both.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class Category(
    val id: Long,
    val name: String,
    val iconUrl: String,
    val createTime: String?,
    val no: Int,
    val groupList: List<CategoryGroup>?
)
