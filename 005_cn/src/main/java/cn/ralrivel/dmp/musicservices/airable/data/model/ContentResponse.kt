package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * Represents the main object in a response.
 */
data class ContentResponse<T>(
    val id: List<String>,
    val title: String,
    val url: String,
    val content: ContentInfo<T>?,
    val contains: List<String>
)
