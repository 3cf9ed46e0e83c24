/*
 * Immutable record of a channel's fields, where seq is the only nullable one and all others are
 * required.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class Channel(
    val id: Long,
    val name: String,
    val code: String,
    val description: String,
    val resouceType: String,
    val seq: String?,
    val createTime: String,
    val accessType: String
)
