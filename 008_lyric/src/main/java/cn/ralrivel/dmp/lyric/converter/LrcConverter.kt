package cn.ralrivel.dmp.lyric.converter

import cn.ralrivel.dmp.lyric.model.LyricItem

/**
 * Writes LRC: [ti:]/[ar:]/[al:] tags, then one [mm:ss.xx] line each, with its translation and romaji lines under the
 * same stamp.
 */
class LrcConverter {
    fun convert(lines: List<LyricItem>, options: ConvertOptions): String = buildString {
        if (options.title.isNotEmpty()) appendLine("[ti:${options.title}]")
        if (options.artist.isNotEmpty()) appendLine("[ar:${options.artist}]")
        if (options.album.isNotEmpty()) appendLine("[al:${options.album}]")
        for (line in lines) {
            val stamp = stamp(line.startTime)
            val text = when {
                options.enhanced && line.words.isNotEmpty() ->
                    line.words.joinToString("") { "<${clock(it.startTime - line.startTime)}>${it.content}" }
                // The first word's stamp is the line's; a later one follows a space, or it would read as a second line stamp
                options.verbatim && line.words.isNotEmpty() ->
                    line.words.joinToString("") { "${stamp(it.startTime)}${it.content}" }.removePrefix(stamp)
                        .let { if (it.startsWith("[")) " $it" else it }
                else -> line.content
            }
            appendLine("$stamp$text")
            options.extraLines(line).forEach { appendLine("$stamp$it") }
        }
    }

    private fun stamp(ms: Long) = "[${clock(ms)}]"

    private fun clock(ms: Long): String {
        val t = ms.coerceAtLeast(0)
        return "%02d:%02d.%02d".format(t / 60000, t / 1000 % 60, t % 1000 / 10)
    }
}
