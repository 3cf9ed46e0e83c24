/*
 * Groups an id list with title, description and type strings as immutable data.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class Message(val id: List<String>, val title: String, val description: String, val type: String)
