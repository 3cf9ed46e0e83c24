/*
 * Pairs a collection with directory entries; the entry list can be null, not just empty.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class DirectoryContent(
    val collection: Collection,
    val entries: List<DirectoryContentEntry>?
)
