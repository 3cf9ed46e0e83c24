package cn.ralrivel.dmp.lyric.parser

import cn.ralrivel.dmp.lyric.model.LyricItem
import cn.ralrivel.dmp.lyric.model.LyricsType

/**
 * Reads SubRip as the app's SrtConverter writes it: numbered cues "hh:mm:ss,mmm --> hh:mm:ss,mmm", then the line and
 * its translation or romaji, each read as a line of its own at the cue's times (as LRC lines that share a stamp).
 */
class SrtParsingStrategy : LyricsParsingStrategy {
    override val lyricsType: LyricsType
        get() = LyricsType.LINE_BY_LINE

    override fun canParse(content: String): Boolean = cueTimesRegex.containsMatchIn(content)

    override fun parse(content: String): List<LyricItem> = parseWithTags(content).second

    override fun parseWithTags(content: String): Pair<Map<String, String>, List<LyricItem>> {
        val lines = mutableListOf<LyricItem>()
        for (cue in content.split(Regex("\\r?\\n\\s*\\r?\\n"))) {
            val rows = cue.lines().map { it.trim() }.filter { it.isNotEmpty() }
            val timesRow = rows.indexOfFirst { cueTimesRegex.matches(it) }
            if (timesRow < 0) continue
            val times = cueTimesRegex.matchEntire(rows[timesRow])!!.groupValues.drop(1).map { it.toLong() }
            val start = times[0] * 3_600_000 + times[1] * 60_000 + times[2] * 1000 + times[3]
            val end = times[4] * 3_600_000 + times[5] * 60_000 + times[6] * 1000 + times[7]
            rows.drop(timesRow + 1).forEach { lines.add(LyricItem(startTime = start, endTime = end, content = it)) }
        }
        // sortedBy is stable, so a cue's translation stays under its line
        return Pair(emptyMap(), lines.sortedBy { it.startTime })
    }

    companion object {
        private val cueTimesRegex =
            Regex("(\\d{1,2}):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d{1,2}):(\\d{2}):(\\d{2})[,.](\\d{3})")
    }
}
