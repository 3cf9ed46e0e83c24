/*
 * Turns KRC lyric text into timed lines and words. parseWithTags reads the text line by line,
 * storing [name:value] tags and building a LyricItem with absolute word times for each
 * [start,duration] line. parseMultiLanguage runs that parse first, then Base64-decodes the
 * language tag and pulls typed lyricContent rows out of the decoded text with regexes. It maps
 * those rows onto the original items, so translation and romaji reuse the original timings.
 */
package cn.ralrivel.dmp.lyric.parser

import cn.ralrivel.dmp.lyric.internal.obfuscated.LanguageInfo
import cn.ralrivel.dmp.lyric.model.LyricItem
import cn.ralrivel.dmp.lyric.model.LyricWord
import cn.ralrivel.dmp.lyric.model.LyricsType
import java.util.Base64

/**
 * KRC格式解析策略
 *
 * 支持多语言：
 * - 从 [language:base64] 中解析翻译和罗马音
 */
class KrcParsingStrategy : LyricsParsingStrategy {

    companion object {
        /**
         * Matches a metadata line such as [ar:x]; the name must be word characters, so a header
         * like [1000,500] never matches, and the value cannot contain ']'.
         */
        private val tagPattern = Regex("^\\[(\\w+):([^\\]]*)\\]$")
        private val lineHeaderPattern = Regex("^\\[(\\d+),(\\d+)\\](.*)$")
        /**
         * A word is a <offset,duration,x> tag plus the shortest text up to the next tag or line
         * end; offset is relative to the line start and the third number is unused.
         */
        private val wordPattern = Regex("<(?<start>\\d+),(?<duration>\\d+),\\d+>(?<content>.+?)(?=<\\d+,\\d+,\\d+>|$)")
        private val trailingTagPattern = Regex("<\\d+,\\d+,\\d+>$")
        /**
         * A double-quoted string allowing backslash escapes; the captured text keeps escapes as
         * written, undecoded.
         */
        private val quotedStringPattern = Regex(""""((?:[^"\\]|\\.)*)"""")

        /**
         * 从字符串中解析 lyricContent 块
         */
        private fun parseTranslationBlocks(text: String): ArrayList<LanguageInfo> {
            val blocks = ArrayList<LanguageInfo>()
            // The content array holds arrays of arrays: greedy to its last "]", and each lyricContent
            // taken as a whole array of arrays.
            val contentPattern = Regex(""""content"\s*:\s*\[(.*)\]""", RegexOption.DOT_MATCHES_ALL)
            // Pairs a numeric type with the lyricContent after it, an array whose elements are
            // flat arrays of strings.
            val lyricBlockPattern = Regex(""""type"\s*:\s*(\d+).*?"lyricContent"\s*:\s*(\[\s*(?:\[[^\[\]]*\]\s*,?\s*)*\])""", RegexOption.DOT_MATCHES_ALL)

            // Without a content array nothing is parsed and the list stays empty.
            val contentMatch = contentPattern.find(text)
            if (contentMatch != null) {
                val arrayContent = contentMatch.groupValues[1]
                // A type too large for Int makes toInt throw, which parseMultiLanguage catches.
                lyricBlockPattern.findAll(arrayContent).forEach { match ->
                    val type = match.groupValues[1].toInt()
                    val innerContent = match.groupValues[2]

                    // Matches only innermost brackets, so each match is one row and the outer
                    // array is never taken as a row.
                    val arrayPattern = Regex("\\[([^\\[\\]]*)\\]")
                    val lyricContent = ArrayList<List<String>>()
                    arrayPattern.findAll(innerContent).forEach { arrayMatch ->
                        val values = quotedStringPattern.findAll(arrayMatch.groupValues[1]).map { it.groupValues[1] }.filter { it.isNotEmpty() }.toList()
                        lyricContent.add(values)
                    }

                    blocks.add(LanguageInfo(type, lyricContent))
                }
            }
            return blocks
        }

        /**
         * 应用行翻译
         */
        private fun applyLineTranslations(
            originalItems: List<LyricItem>,
            translationLines: List<List<String>>
        ): ArrayList<LyricItem> {
            val result = ArrayList<LyricItem>()
            for ((i, item) in originalItems.withIndex()) {
                // Rows align with items by index, blank lines included; an item without a row or
                // with an empty row is skipped, so the result can be shorter.
                if (i < translationLines.size && translationLines[i].isNotEmpty()) {
                    // The row's first string becomes the whole line, kept at the original line's
                    // times.
                    val translationContent = translationLines[i][0]
                    result.add(LyricItem(item.startTime, item.endTime, translationContent, emptyList()))
                }
            }
            return result
        }

        /**
         * 应用字级别翻译/罗马音
         */
        private fun applyWordTranslations(
            originalItems: List<LyricItem>,
            wordTranslations: List<List<String>>
        ): ArrayList<LyricItem> {
            val result = ArrayList<LyricItem>()
            var lineIndex = 0

            for ((originalLineIndex, item) in originalItems.withIndex()) {
                // Blank lines have no row, so lineIndex counts them and later lines shift back:
                // items [A, blank, B] give A row 0 and B row 2 - 1 = 1.
                if (item.content.isBlank()) {
                    lineIndex++
                    continue
                }

                val translationLineIndex = originalLineIndex - lineIndex

                if (translationLineIndex < wordTranslations.size) {
                    val words = ArrayList<LyricWord>()
                    val translationWords = wordTranslations[translationLineIndex]

                    // Strings pair with original words by position and take their times; extra
                    // strings get no LyricWord but still join into the line text.
                    item.words.forEachIndexed { i, word ->
                        if (i < translationWords.size) {
                            words.add(LyricWord(word.startTime, word.endTime, translationWords[i]))
                        }
                    }

                    result.add(LyricItem(item.startTime, item.endTime, translationWords.joinToString(""), words))
                }
            }

            return result
        }
    }

    override fun canParse(content: String): Boolean {
        // Needs a line starting with a [start,duration] header and a word tag anywhere.
        return Regex("^\\[\\d+,\\d+\\]", RegexOption.MULTILINE).containsMatchIn(content) && Regex("<\\d+,\\d+,\\d+>").containsMatchIn(content)
    }

    override val lyricsType: LyricsType get() = LyricsType.VERBATIM

    override fun parse(content: String): List<LyricItem> {
        val (_, items) = parseWithTags(content)
        return items
    }

    override fun parseWithTags(content: String): Pair<Map<String, String>, List<LyricItem>> {
        val items = ArrayList<LyricItem>()
        val tags = mutableMapOf<String, String>()

        content.lineSequence().forEach { line ->
            val trimmed = line.trim()
            // Lines not starting with '[' are skipped, as are bracket lines matching neither
            // pattern.
            if (trimmed.isEmpty() || !trimmed.startsWith("[")) return@forEach

            val tagMatch = tagPattern.matchEntire(trimmed)
            if (tagMatch != null) {
                val tagName = tagMatch.groupValues[1]
                val tagValue = tagMatch.groupValues[2]
                // A repeated tag name keeps the last value.
                tags[tagName] = tagValue
                return@forEach
            }

            val lineMatch = lineHeaderPattern.matchEntire(trimmed)
            if (lineMatch != null) {
                // A number too large for Long throws NumberFormatException, which this method does
                // not catch.
                val startTime = lineMatch.groupValues[1].toLong()
                val duration = lineMatch.groupValues[2].toLong()
                val endTime = startTime + duration
                val line = lineMatch.groupValues[3]

                val words = ArrayList<LyricWord>()
                wordPattern.findAll(line).forEach { wordMatch ->
                    val wordStart = wordMatch.groupValues[1].toLong()
                    val wordDuration = wordMatch.groupValues[2].toLong()
                    var wordContent = wordMatch.groupValues[3]

                    // Example: header [1000,500] with <200,300,0>lo gives a word from 1200 to
                    // 1500, and the line spans 1000 to 1500.
                    val absoluteStart = startTime + wordStart
                    val absoluteEnd = absoluteStart + wordDuration

                    // Strips a tag left at the end of the text, as when a tag is followed only by
                    // another tag at line end; the emptied word is then dropped.
                    val matchResult = trailingTagPattern.find(wordContent)
                    if (matchResult != null && matchResult.range.last == wordContent.length - 1) {
                        wordContent = wordContent.substring(0, matchResult.range.first)
                    }
                    val finalContent = wordContent.trimEnd(*charArrayOf('\r', '\n'))

                    if (finalContent.isNotEmpty()) {
                        words.add(LyricWord(absoluteStart, absoluteEnd, finalContent))
                    }
                }

                // A line with text but no word tags becomes one zero-length word at the line start
                // holding the raw text.
                if (words.isEmpty() && line.isNotEmpty()) {
                    words.add(LyricWord(startTime, startTime, line))
                }

                // Line text is rebuilt from the word matches alone, so in the fallback above the
                // content is empty while the word carries the text.
                val lineContent = wordPattern.findAll(line).joinToString("") { wordMatch ->
                    val wordContent = wordMatch.groupValues[3]
                    val matchResult = trailingTagPattern.find(wordContent)
                    if (matchResult != null && matchResult.range.last == wordContent.length - 1) {
                        wordContent.substring(0, matchResult.range.first)
                    } else {
                        wordContent
                    }.trimEnd(*charArrayOf('\r', '\n'))
                }

                items.add(LyricItem(startTime, endTime, lineContent, words))
            }
        }

        return tags to items
    }

    /**
     * 解析 KRC 内容为多语言歌词
     */
    fun parseMultiLanguage(
        content: String
    ): Pair<Map<String, String>, Triple<List<LyricItem>, List<LyricItem>, List<LyricItem>>> {
        val (tags, originalItems) = parseWithTags(content)

        val romaji = ArrayList<LyricItem>()
        val translation = ArrayList<LyricItem>()

        // Without a language tag translation and romaji stay empty.
        val languageTag = tags["language"]

        if (languageTag != null) {
            try {
                // Invalid Base64 throws and is caught below, leaving both lists empty.
                val decodedBytes = Base64.getDecoder().decode(languageTag.trim())
                val decodedString = String(decodedBytes, Charsets.UTF_8)

                val blocks: List<LanguageInfo> = parseTranslationBlocks(decodedString)

                for (block in blocks) {
                    // Type 0 gives word-level romaji and type 1 line translations; other types are
                    // ignored, and repeated blocks of one type append.
                    when (block.type) {
                        0 -> {
                            romaji.addAll(applyWordTranslations(originalItems, block.lyricContent))
                        }
                        1 -> {
                            translation.addAll(applyLineTranslations(originalItems, block.lyricContent))
                        }
                    }
                }
            } catch (e: Exception) {}
        }

        // The triple is ordered original, translation, romaji.
        return tags to Triple(originalItems, translation, romaji)
    }
}
