/*
 * Immutable data holder for three URL strings with value-based equality.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.data

data class Thumb(
    val url1: String,
    val url2: String,
    val url3: String
)
