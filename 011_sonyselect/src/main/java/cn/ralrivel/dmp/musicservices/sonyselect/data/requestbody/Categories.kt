package cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody

/**
 * Asks for the categories of one resource type, "album" or "playlist".
 */
data class Categories(val resourceType: String)
