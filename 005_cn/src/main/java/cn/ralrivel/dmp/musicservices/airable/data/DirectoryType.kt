/*
 * Picks a directory type by finding a lowercase type name inside the first label.
 */
package cn.ralrivel.dmp.musicservices.airable.data

enum class DirectoryType {
    Home, Explore, Genres, Collection, Playlists;

    companion object {
        fun getDirectoryTypeByContains(contains: List<String>?): DirectoryType {
            val containString = contains?.firstOrNull() ?: ""
            // Declaration order decides when several names match; null, empty or unmatched input
            // gives Home.
            val type = entries.firstOrNull { containString.contains(it.name.lowercase()) }
            return type ?: Home
        }
    }
}
