/*
 * Describes a playlist subcategory; its nullable child list nests subcategories recursively.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class PlaylistSubCategory(
    val id: Long,
    val no: Int,
    val initial: String,
    val name: String,
    val icon: String,
    val subCategoryList: List<PlaylistSubCategory>?
)
