/*
 * Maps a list of label strings to a content category, ignoring case and matching substrings.
 */
package cn.ralrivel.dmp.musicservices.airable.data

enum class ContentType {
    Artist, Album, Track, Playlist, Genre, Mood;

    companion object {
        /**
         * Checks run in a fixed order, so ["Artist tracks"] yields Track because Artist is tested
         * last; no match returns null.
         */
        fun getContentTypeByContains(contains: List<String>): ContentType? {
            val lowerCaseContains = contains.map { it.lowercase() }
            return when {
                lowerCaseContains.any { it.contains("track") } -> Track
                lowerCaseContains.any { it.contains("album") } -> Album
                lowerCaseContains.any { it.contains("playlist") } -> Playlist
                lowerCaseContains.any { it.contains("genre") } -> Genre
                lowerCaseContains.any { it.contains("mood") } -> Mood
                lowerCaseContains.any { it.contains("artist") } -> Artist
                else -> null
            }
        }
    }
}
