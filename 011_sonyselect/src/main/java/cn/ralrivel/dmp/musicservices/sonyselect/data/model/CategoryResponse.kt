/*
 * Wraps a list of Category objects under one categories field.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class CategoryResponse(
    val categories: List<Category>
)
