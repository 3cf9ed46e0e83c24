/*
 * One page of playlist entries, where pagination and the entry list may be absent.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class DirectoryPlaylistsContent(
    val collection: Collection,
    val pagination: Pagination?,
    val entries: List<DirectoryPlaylistsContentEntry>?
)
