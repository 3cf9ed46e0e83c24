/*
 * Bundles identifier parts, a title, a URL and nested SearchContent into one value.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class SearchContentResponse(
	val id: List<String>,
	val title: String,
	val url: String,
	val content: SearchContent
)
