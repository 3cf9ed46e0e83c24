package cn.ralrivel.dmp.lyric.parser

import cn.ralrivel.dmp.lyric.model.LyricItem
import cn.ralrivel.dmp.lyric.model.LyricWord
import cn.ralrivel.dmp.lyric.model.LyricsType

/**
 * Parses QRC word-timed lyrics. Items are kept in file order and are not sorted.
 */
class QrcParsingStrategy : LyricsParsingStrategy {
    override val lyricsType: LyricsType
        get() = LyricsType.VERBATIM

    /**
     * && binds tighter than ||, so this is true for a Lyric_1 wrapper alone, or for bracket and
     * parenthesis timing pairs found together.
     */
    override fun canParse(content: String): Boolean {
        // Check for QRC format
        // Look for XML-wrapped QRC or standard QRC timing
        return content.contains("<Lyric_1") || 
               content.contains(Regex("\\[\\d+,\\d+\\]")) && 
               content.contains(Regex("\\(\\d+,\\d+\\)"))
    }

    override fun parse(content: String): List<LyricItem> {
        return parseWithTags(content).second
    }

    override fun parseWithTags(content: String): Pair<Map<String, String>, List<LyricItem>> {
        // Extract QRC content from XML wrapper if present
        val qrcContent = lyricContentRegex.find(content)?.groups?.get("content")?.value ?: content
        
        val metaData = mutableMapOf<String, String>()
        val lines = mutableListOf<LyricItem>()

        qrcContent.lineSequence().forEach { line ->
            val trimmedLine = line.trim()
            if (trimmedLine.isEmpty()) return@forEach

            // Parse tags like [ti:Title], [ar:Artist]
            val tagMatch = tagRegex.matchEntire(trimmedLine)
            if (tagMatch != null) {
                // Keys are stored as written, without the lowercasing or alias folding the LRC
                // parser applies.
                metaData[tagMatch.groupValues[1]] = tagMatch.groupValues[2]
                return@forEach
            }

            // Parse lyric lines: [lineStart,lineDuration] followed by word data with (start,duration) timing
            val lineMatch = lineRegex.matchEntire(trimmedLine)
            // Lines that match neither the tag pattern nor the line pattern are dropped.
            if (lineMatch != null) {
                val lineStart = lineMatch.groupValues[1].toLong()
                val lineDuration = lineMatch.groupValues[2].toLong()
                val content = lineMatch.groupValues[3]
                // Example: "[1000,2500]" gives a line spanning 1000 to 3500.
                val lineEnd = lineStart + lineDuration
                
                // Skip empty lines but keep them for structure
                if (emptyLineRegex.matches(content)) {
                    lines.add(
                        LyricItem(
                            startTime = lineStart,
                            endTime = lineEnd,
                            content = "",
                            words = emptyList()
                        )
                    )
                    return@forEach
                }

                // Parse individual words with (start,duration) timing
                val words = mutableListOf<LyricWord>()
                // The lookahead in wordRegex stops a word's text at any earlier timing pair, so
                // "A(0,100)B(100,200)" yields "A" and "B". Text after the last pair is not
                // captured.
                wordRegex.findAll(content).forEach { wordMatch ->
                    val wordText = wordMatch.groupValues[1]
                    val wordStart = wordMatch.groupValues[2].toLong()
                    val wordDuration = wordMatch.groupValues[3].toLong()
                    
                    // Word start is absolute, like the line start
                    val wordStartTime = wordStart
                    // Example: "Hi(1200,300)" gives a word from 1200 to 1500.
                    val wordEndTime = wordStartTime + wordDuration
                    
                    // Skip carriage-return words (line break markers)
                    if (wordText != "\r" && wordText.isNotEmpty()) {
                        words.add(
                            LyricWord(
                                startTime = wordStartTime,
                                endTime = wordEndTime,
                                content = wordText
                            )
                        )
                    }
                }

                // If no word timing was parsed, treat the whole content as a single word
                if (words.isEmpty() && content.isNotEmpty()) {
                    words.add(
                        LyricWord(
                            startTime = lineStart,
                            endTime = lineStart, // Line-level only
                            content = content
                        )
                    )
                }

                // Build the plain text by removing timing markers
                val cleanText = if (!wordRegex.containsMatchIn(content)) content else buildString {
                    // This uses the same "\r" filter as the words list, so the joined text follows
                    // the words in order.
                    wordRegex.findAll(content).forEach { wordMatch ->
                        val wordText = wordMatch.groupValues[1]
                        if (wordText != "\r") {
                            append(wordText)
                        }
                    }
                }

                lines.add(
                    LyricItem(
                        startTime = lineStart,
                        endTime = lineEnd,
                        content = cleanText,
                        words = words
                    )
                )
            }
        }

        return Pair(metaData, lines)
    }

    companion object {
        // <Lyric_1 LyricType="1" LyricContent="..."/>
        private val lyricContentRegex = """<Lyric_1 LyricType="1" LyricContent="(?<content>.*?)"/>""".toRegex(RegexOption.DOT_MATCHES_ALL)
        
        // [ti:Title], [ar:Artist]
        private val tagRegex = Regex("^\\[(\\w+):([^\\]]*)\\]$")
        
        // [lineStart,lineDuration]content
        private val lineRegex = Regex("^\\[(\\d+),(\\d+)\\](.*)$")
        
        // word(start,duration) with named groups
        // Matches: "Word(0,100)" -> group1="Word", group2="0", group3="100"
        // Non-greedy match of content until (digits,digits)
        private val wordRegex = """(?<content>(?:(?!\(\d+,\d+\)).)*?)\((?<start>\d+),(?<duration>\d+)\)""".toRegex()
        
        // Empty line pattern: (0,100)
        private val emptyLineRegex = Regex("^\\(\\d+,\\d+\\)$")
    }
}
