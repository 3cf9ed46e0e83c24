/*
 * Wraps a single top-level Category value as one data object.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class AlbumCategory(
        val topCategory: Category
)
