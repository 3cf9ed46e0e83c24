package cn.ralrivel.dmp.lyric.converter

import cn.ralrivel.dmp.lyric.model.LyricItem

/**
 * What a converter writes besides the lines: translation and romaji lines (each shown under the original line that
 * starts at the same time), word timings for LRC (enhanced: <mm:ss.xx> after the line stamp, relative to it as the
 * LRC parser reads them; verbatim: [mm:ss.xx] before each word), and the song's title, artist and album as tags.
 */
data class ConvertOptions(
    val includeTranslation: Boolean,
    val includeRomaji: Boolean,
    val title: String,
    val artist: String,
    val album: String,
    val translation: List<LyricItem> = emptyList(),
    val romaji: List<LyricItem> = emptyList(),
    val enhanced: Boolean = false,
    val verbatim: Boolean = false
) {
    /** The translation and romaji lines (as included) that go with [line]. */
    fun extraLines(line: LyricItem): List<String> =
        listOfNotNull(
            translation.takeIf { includeTranslation }?.firstOrNull { it.startTime == line.startTime }?.content,
            romaji.takeIf { includeRomaji }?.firstOrNull { it.startTime == line.startTime }?.content
        ).filter { it.isNotBlank() }

    /** A line's end: its own, else the next line's start, else five seconds on. */
    fun endOf(lines: List<LyricItem>, index: Int): Long =
        lines[index].endTime ?: lines.getOrNull(index + 1)?.startTime ?: (lines[index].startTime + 5000)
}
