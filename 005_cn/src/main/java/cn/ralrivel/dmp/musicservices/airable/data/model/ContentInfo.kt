package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * Represents the `content` object in a response.
 */
data class ContentInfo<T>(
    val collection: Collection,
    val pagination: Pagination?, // Optional
    val entries: List<T>
)
