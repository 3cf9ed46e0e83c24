package cn.ralrivel.dmp.lyric.converter

import cn.ralrivel.dmp.lyric.model.LyricItem

/**
 * Writes SubRip: numbered cues "hh:mm:ss,mmm --> hh:mm:ss,mmm", the line with its translation and romaji under it.
 */
class SrtConverter {
    fun convert(lines: List<LyricItem>, options: ConvertOptions): String = buildString {
        lines.forEachIndexed { i, line ->
            appendLine(i + 1)
            appendLine("${time(line.startTime)} --> ${time(options.endOf(lines, i))}")
            appendLine(line.content)
            options.extraLines(line).forEach { appendLine(it) }
            appendLine()
        }
    }

    private fun time(ms: Long) = "%02d:%02d:%02d,%03d".format(ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000)
}
