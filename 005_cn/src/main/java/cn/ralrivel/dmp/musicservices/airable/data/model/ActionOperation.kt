/*
 * Describes one operation as a display title paired with a URL string.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class ActionOperation(
    val title: String,
    val url: String
)
