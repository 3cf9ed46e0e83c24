package cn.ralrivel.dmp.lyric.parser

import cn.ralrivel.dmp.lyric.model.LyricItem
import cn.ralrivel.dmp.lyric.model.LyricsType

/**
 * Reads Advanced SubStation Alpha as the app's AssConverter writes it: the Dialogue events of [Events], their fields
 * named by that section's Format line; an event's text lines (\N) are the line and its translation or romaji, each
 * read as a line of its own at the event's times (as LRC lines that share a stamp).
 */
class AssParsingStrategy : LyricsParsingStrategy {
    override val lyricsType: LyricsType
        get() = LyricsType.LINE_BY_LINE

    override fun canParse(content: String): Boolean = content.contains("[Events]") && content.contains("Dialogue:")

    override fun parse(content: String): List<LyricItem> = parseWithTags(content).second

    override fun parseWithTags(content: String): Pair<Map<String, String>, List<LyricItem>> {
        val lines = mutableListOf<LyricItem>()
        var section = ""
        var format = emptyList<String>()
        for (row in content.lineSequence().map { it.trim() }) {
            when {
                row.startsWith("[") -> section = row
                section == "[Events]" && row.startsWith("Format:") -> format = row.substringAfter(':').split(',').map { it.trim() }
                section == "[Events]" && row.startsWith("Dialogue:") && format.isNotEmpty() -> {
                    // The text is the last field and may hold commas, so the split stops there
                    val fields = row.substringAfter(':').split(',', limit = format.size).map { it.trim() }
                    val start = time(fields.getOrNull(format.indexOf("Start"))) ?: continue
                    val end = time(fields.getOrNull(format.indexOf("End")))
                    fields.getOrNull(format.indexOf("Text"))?.split("\\N")?.filter { it.isNotBlank() }
                        ?.forEach { lines.add(LyricItem(startTime = start, endTime = end, content = it.trim())) }
                }
            }
        }
        // sortedBy is stable, so an event's translation stays under its line
        return Pair(emptyMap(), lines.sortedBy { it.startTime })
    }

    /** "h:mm:ss.cc" in milliseconds, or null. */
    private fun time(text: String?): Long? {
        val (h, m, s, cs) = timeRegex.matchEntire(text ?: return null)?.destructured ?: return null
        return h.toLong() * 3_600_000 + m.toLong() * 60_000 + s.toLong() * 1000 + cs.toLong() * 10
    }

    companion object {
        private val timeRegex = Regex("(\\d+):(\\d{2}):(\\d{2})\\.(\\d{2})")
    }
}
