package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * Unlike ContentResponse, url and contains may be null here; check first.
 */
data class DirectoryInfo(
    val id: List<String>,
    val title: String,
    val url: String?,
    val contains: List<String>?
)
