/*
 * One directory entry whose url and contains list may each be null.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class DirectoryContentEntry(
    val id: List<String>,
    val title: String,
    val url: String?,
    val contains: List<String>?
)
