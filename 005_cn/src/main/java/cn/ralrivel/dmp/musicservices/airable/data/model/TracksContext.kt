package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * Holds identifiers, URL, title and an image list that may be null rather than empty.
 */
data class TracksContext(
	val id: List<String>,
	val url: String,
	val title: String,
	val images: List<AirableImage>?
)
