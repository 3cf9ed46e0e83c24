/*
 * Holds a user's id, kept as a list of strings, and a title.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class User(
    val id: List<String>,
    val title: String
)
