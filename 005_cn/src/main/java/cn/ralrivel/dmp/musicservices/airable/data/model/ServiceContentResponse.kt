/*
 * Wraps a service's id, title, url and description with an optional Account and optional
 * ServiceContent.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class ServiceContentResponse(
    val id: List<String>,
    val title: String,
    val url: String,
    val account: Account?,
    val description: String,
    val content: ServiceContent?
)
