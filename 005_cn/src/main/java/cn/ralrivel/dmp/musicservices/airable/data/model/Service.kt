/*
 * Holds a service's identifiers, title, URL and content; the account may be null.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class Service(
	val id: List<String>,
	val title: String,
	val url: String,
	val account: Account?,
	val content: ServiceContent
)
