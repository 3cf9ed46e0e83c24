/*
 * Immutable record of an id list with title and description strings.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class CodeInfo(
    val id: List<String>,
    val title: String,
    val description: String
)
