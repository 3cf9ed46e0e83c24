/*
 * Turns YRC text into timed lyric lines that carry per-word timing. Each trimmed input line must
 * fully match a "[start,duration]" header. The rest of the line is split into words by the word
 * regex, and the same matches are walked again to build the line's plain text. Lines that fail the
 * header, such as tag lines, are skipped, and the tag map is always empty.
 */
package cn.ralrivel.dmp.lyric.parser

import cn.ralrivel.dmp.lyric.model.LyricItem
import cn.ralrivel.dmp.lyric.model.LyricWord
import cn.ralrivel.dmp.lyric.model.LyricsType

/**
 * YRC 解析策略
 *
 * 解析 YRC 格式的逐字歌词
 */
class YrcParsingStrategy : LyricsParsingStrategy {

    override val lyricsType: LyricsType
        get() = LyricsType.VERBATIM

    /**
     * Both tag shapes only need to occur somewhere in the content, not on the same line.
     */
    override fun canParse(content: String): Boolean {
        return content.contains(Regex("\\[\\d+,\\d+\\]")) && content.contains(Regex("\\(\\d+,\\d+,\\d+\\)"))
    }

    override fun parse(content: String): List<LyricItem> = parseWithTags(content).second

    override fun parseWithTags(content: String): Pair<Map<String, String>, List<LyricItem>> {
        val lyrics = mutableListOf<LyricItem>()

        for (line in content.lineSequence()) {
            val trimmed = line.trim()
            if (trimmed.isEmpty() || !trimmed.startsWith("[")) continue

            val lineMatch = lineTagRegex.matchEntire(trimmed) ?: continue
            // The regex accepts digits of any length, so a number too big for Long makes toLong
            // throw and aborts the whole parse.
            val startTime = lineMatch.groupValues[1].toLong()
            val duration = lineMatch.groupValues[2].toLong()
            val endTime = startTime + duration
            val rawWords = lineMatch.groupValues[3]

            // 解析逐字信息
            val words = mutableListOf<LyricWord>()
            val wordMatches = wordTimingRegex.findAll(rawWords)
            for (wordMatch in wordMatches) {
                val wordStart = wordMatch.groupValues[1].toLong()
                val wordDuration = wordMatch.groupValues[2].toLong()
                var wordContent = wordMatch.groupValues[3]

                // YRC word times are absolute, like the line's
                val wordAbsoluteStart = wordStart
                // For "[1000,3000](1000,500,0)Hel(1500,400,0)lo" the words are Hel 1000–1500 and
                // lo 1500–1900, while the line spans 1000–4000.
                val wordEndTime = wordAbsoluteStart + wordDuration

                // 去掉紧贴在末尾的尾部标记
                val trailing = trailingMarkerRegex.find(wordContent)
                // Content is matched lazily up to the next tag or the end of the line, so
                // "(0,1,0)(5,2,0)" captures "(5,2,0)" as its text. Stripping that tag leaves empty
                // text, and the word is dropped below.
                if (trailing != null && trailing.range.last == wordContent.length - 1) {
                    wordContent = wordContent.substring(0, trailing.range.first)
                }
                wordContent = wordContent.trimEnd(*charArrayOf('\r', '\n'))

                if (wordContent.isNotEmpty()) {
                    words.add(
                        LyricWord(
                            startTime = wordAbsoluteStart,
                            endTime = wordEndTime,
                            content = wordContent
                        )
                    )
                }
            }

            // 如果没有逐字信息，创建整行歌词
            if (words.isEmpty() && rawWords.isNotEmpty()) {
                // The fallback word holds the raw text with zero length at the line start, while
                // fullText stays empty here because it is built only from regex matches.
                words.add(LyricWord(startTime, startTime, rawWords))
            }

            val fullText = buildString {
                wordTimingRegex.findAll(rawWords).forEach { wordMatch ->
                    var text = wordMatch.groupValues[3]
                    val trailing = trailingMarkerRegex.find(text)
                    if (trailing != null && trailing.range.last == text.length - 1) {
                        text = text.substring(0, trailing.range.first)
                    }
                    append(text.trimEnd(*charArrayOf('\r', '\n')))
                }
            }

            lyrics.add(
                LyricItem(
                    startTime = startTime,
                    endTime = endTime,
                    content = fullText,
                    words = words
                )
            )
        }

        return emptyMap<String, String>() to lyrics
    }

    /**
     * The word regex needs at least one character after each tag, and it reads nothing from the
     * tag's third number.
     */
    companion object {
        // 行级标签正则: 分组 1 起始时间, 2 时长, 3 行内容
        private val lineTagRegex = Regex("^\\[(\\d+),(\\d+)\\](.*)$")

        // 逐字时间标签正则: (start,duration,n)文本
        private val wordTimingRegex = "\\((?<start>\\d+),(?<duration>\\d+),\\d+\\)(?<content>.+?)(?=\\(\\d+,\\d+,\\d+\\)|\$)".toRegex()

        // 逐字文本末尾需要去掉的标记
        private val trailingMarkerRegex = Regex("\\(\\d+,\\d+,\\d+\\)$")
    }
}
