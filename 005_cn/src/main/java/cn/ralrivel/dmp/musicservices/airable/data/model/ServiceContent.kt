/*
 * Groups one Collection with a list of DirectoryInfo entries.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class ServiceContent(
    val collection: Collection,
    val entries: List<DirectoryInfo>
)
