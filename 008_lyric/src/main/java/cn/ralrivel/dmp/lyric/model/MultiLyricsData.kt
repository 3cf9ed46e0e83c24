/*
 * Bundles the original, translation and romaji line lists with tag metadata and derives views over
 * them: which lists are present, whether the track is instrumental, and which timing style it
 * uses. isInstrumental and lyricsType read only the original list.
 */
package cn.ralrivel.dmp.lyric.model

data class MultiLyricsData(
    val original: List<LyricItem> = emptyList(),
    val translation: List<LyricItem> = emptyList(),
    val romaji: List<LyricItem> = emptyList(),
    val tags: Map<String, String> = emptyMap()
) {
    fun hasTranslation(): Boolean = translation.isNotEmpty()
    fun hasRomaji(): Boolean = romaji.isNotEmpty()

    val nonEmptyLists: Map<String, List<LyricItem>>
        get() {
            // LinkedHashMap keeps the insertion order original, translation, romaji, so callers
            // iterating the map see the lists in that order.
            val map = LinkedHashMap<String, List<LyricItem>>()
            if (original.isNotEmpty()) map["original"] = original
            if (translation.isNotEmpty()) map["translation"] = translation
            if (romaji.isNotEmpty()) map["romaji"] = romaji
            return map
        }

    // Lyrics that only consist of a known "instrumental track" placeholder text count as instrumental
    val isInstrumental: Boolean
        get() {
            // Having no original lines at all also counts as instrumental. Otherwise all contents
            // are joined without separators, so a placeholder split across several lines still
            // matches.
            if (original.isEmpty()) return true
            val text = original.joinToString("") { it.content }.trim()
            return text in listOf(
                "纯音乐，请欣赏",
                "此歌曲为没有填词的纯音乐，请您欣赏"
            )
        }

    val lyricsType: LyricsType
        get() {
            if (original.isEmpty()) return LyricsType.PLAIN_TEXT
            // A single line with word timings is enough to mark the whole set as verbatim.
            return if (original.any { it.words.isNotEmpty() }) LyricsType.VERBATIM else LyricsType.LINE_BY_LINE
        }
}
