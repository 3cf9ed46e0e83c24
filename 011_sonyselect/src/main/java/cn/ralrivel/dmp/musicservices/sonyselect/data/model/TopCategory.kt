package cn.ralrivel.dmp.musicservices.sonyselect.data.model

/**
 * A playlist's top category has the same shape as an album's (AlbumCategory.topCategory).
 */
typealias TopCategory = Category
