/*
 * Button model holding type, title and url strings, none of which may be null.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class Button(
    val type: String,
    val title: String,
    val url: String
)
