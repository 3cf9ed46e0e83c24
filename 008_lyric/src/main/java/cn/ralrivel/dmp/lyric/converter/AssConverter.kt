package cn.ralrivel.dmp.lyric.converter

import cn.ralrivel.dmp.lyric.model.LyricItem

/**
 * Writes Advanced SubStation Alpha: script info with the title, one style, and a Dialogue event per line; the
 * translation and romaji follow on new lines (\N) of the same event.
 */
class AssConverter {
    fun convert(lines: List<LyricItem>, options: ConvertOptions): String = buildString {
        appendLine("[Script Info]")
        appendLine("Title: ${listOf(options.artist, options.title).filter { it.isNotEmpty() }.joinToString(" - ")}")
        appendLine("ScriptType: v4.00+")
        appendLine()
        appendLine("[V4+ Styles]")
        appendLine("Format: Name, Fontname, Fontsize, PrimaryColour, Alignment")
        appendLine("Style: Default,Arial,48,&H00FFFFFF,2")
        appendLine()
        appendLine("[Events]")
        appendLine("Format: Layer, Start, End, Style, Text")
        lines.forEachIndexed { i, line ->
            val text = (listOf(line.content) + options.extraLines(line)).joinToString("\\N")
            appendLine("Dialogue: 0,${time(line.startTime)},${time(options.endOf(lines, i))},Default,$text")
        }
    }

    private fun time(ms: Long) = "%d:%02d:%02d.%02d".format(ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000 / 10)
}
