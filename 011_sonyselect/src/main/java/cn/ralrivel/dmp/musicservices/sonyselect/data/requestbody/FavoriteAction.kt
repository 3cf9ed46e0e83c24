/*
 * Pairs a required type string with a required ids string.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody

data class FavoriteAction(
    val type: String,
    val ids: String
)
