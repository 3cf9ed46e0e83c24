/*
 * Holds a nullable next string alongside a Pages value that must always be present.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class Pagination(
    val next: String?,
    val pages: Pages
)
