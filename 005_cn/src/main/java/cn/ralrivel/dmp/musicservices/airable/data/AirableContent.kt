/*
 * Maps a list of content labels to a content kind, and joins every kind's lowercase name with
 * commas.
 */
package cn.ralrivel.dmp.musicservices.airable.data

enum class AirableContent {
    Artist, Album, Track, Playlist;

    companion object {
        fun getAirableContentByContains(contains: List<String>?): AirableContent {
            val containString = contains?.firstOrNull() ?: ""
            // Only the first label is checked, case-sensitively, against each lowercase name in
            // declaration order; null, empty or unmatched input gives Album.
            val content = AirableContent.entries.firstOrNull { containString.contains(it.name.lowercase()) }
            return content ?: Album
        }

        fun getAllAirableContentByString(): String {
            return AirableContent.entries.joinToString(",") { it.name.lowercase() }
        }
    }
}
