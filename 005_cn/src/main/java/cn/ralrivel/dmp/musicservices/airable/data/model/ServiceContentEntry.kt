package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * Keeps only identifier parts, title and URL, with no nested content.
 */
data class ServiceContentEntry(
	val id: List<String>,
	val title: String,
	val url: String
)
