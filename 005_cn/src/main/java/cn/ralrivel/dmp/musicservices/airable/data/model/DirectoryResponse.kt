/*
 * Generic directory reply whose content and contains list may both be null.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class DirectoryResponse(
    val id: List<String>,
    val title: String,
    val url: String,
    val content: DirectoryContent?,
    val contains: List<String>?
)
