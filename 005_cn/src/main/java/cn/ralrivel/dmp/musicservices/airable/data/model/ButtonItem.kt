/*
 * Immutable triple of type, title and url strings, compared by value.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class ButtonItem(
    val type: String,
    val title: String,
    val url: String
)
