/*
 * Generic response with ids, status, message, an optional device list and an optional payload of
 * type T.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class ActionResponse<T>(
    val id: List<String>,
    val status: String,
    val message: Message,
    val device: List<String>?,
    val context: T?
)
