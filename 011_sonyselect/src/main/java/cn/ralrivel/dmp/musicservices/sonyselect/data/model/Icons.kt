/*
 * Groups three size variants of one icon as non-null strings.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class Icons(
    val small: String,
    val normal: String,
    val large: String
)
