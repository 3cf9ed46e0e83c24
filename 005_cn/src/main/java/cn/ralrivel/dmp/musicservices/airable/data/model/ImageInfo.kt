/*
 * Holds an image's url, type string and integer size list as immutable data.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class ImageInfo(val url: String, val type: String, val size: List<Int>)
