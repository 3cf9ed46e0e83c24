/*
 * Sits inside a Category's groupList; iconUrl and subCategoryList may be null.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class CategoryGroup(
    val id: Long,
    val name: String,
    val iconUrl: String?,
    val no: Int,
    val subCategoryList: List<SubCategory>?
)
