/*
 * Holds an account record: ids, title, its user, created and updated strings, and status.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class Account(
    val id: List<String>,
    val title: String,
    val user: User,
    val created: String,
    val updated: String,
    val status: String
)
