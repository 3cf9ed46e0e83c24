/*
 * Lists resource kinds.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data

enum class ResourceType {
    Album,
    Column,
    Playlist,
    Track,
    Artist,
    Banner;

    companion object {
        fun getResourceTypeByName(name: String): ResourceType? {
            // Matches names case-insensitively, so "album" gives Album; returns null when nothing
            // matches.
            return ResourceType.entries.find { it.name.lowercase() == name.lowercase() }
        }
    }
}
