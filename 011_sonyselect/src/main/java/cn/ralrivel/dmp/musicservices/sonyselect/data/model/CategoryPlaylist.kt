/*
 * Builds a tree, since subCategoryList holds further CategoryPlaylist nodes; a null or empty list
 * ends a branch.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class CategoryPlaylist(
    val id: Long,
    val no: Int,
    val name: String,
    val initial: String,
    val icon: String?,
    val subCategoryList: List<CategoryPlaylist>?
)
