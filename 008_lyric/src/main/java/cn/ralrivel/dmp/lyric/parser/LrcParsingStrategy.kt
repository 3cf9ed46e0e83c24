/*
 * Turns LRC text into timed lyric lines plus a metadata map, and checks whether text looks like
 * LRC at all. parseWithTags reads the lines once. It stores "[key:value]" tags and queues each
 * leading timestamp with its text, and it drops lines that have neither. After that pass it sorts
 * the queue by time and shifts it by the "offset" tag. It takes each end time from the next entry
 * and splits the text into timed words when it carries "<mm:ss.xx>" or inline "[mm:ss.xx]" stamps.
 * parse keeps only the line list from that result.
 */
package cn.ralrivel.dmp.lyric.parser

import cn.ralrivel.dmp.lyric.model.LyricItem
import cn.ralrivel.dmp.lyric.model.LyricWord
import cn.ralrivel.dmp.lyric.model.LyricsType
import timber.log.Timber

class LrcParsingStrategy : LyricsParsingStrategy {
    override val lyricsType: LyricsType
        get() = LyricsType.LINE_BY_LINE

    /**
     * The pattern may match anywhere in the content and checks only the minutes and seconds, so a
     * single stamp-like fragment on any line is enough.
     */
    override fun canParse(content: String): Boolean {
        // Check for standard LRC timestamp pattern like [01:23.45]
        val hasTimestamp = content.contains(Regex("\\[\\d{1,2}:\\d{1,2}"))
        Timber.d("[LrcParsing]: canParse result: $hasTimestamp, checking for timestamp pattern in content")
        return hasTimestamp
    }

    override fun parse(content: String): List<LyricItem> {
        return parseWithTags(content).second
    }

    override fun parseWithTags(content: String): Pair<Map<String, String>, List<LyricItem>> {
        val metaData = mutableMapOf<String, String>()
        val lines = mutableListOf<LyricItem>()
        // Holds (start ms before offset, text) pairs; a line with several leading stamps adds one
        // pair per stamp, which is why sorting waits until every line is read.
        val pendingLines = mutableListOf<Pair<Long, String>>()

        // These three counters feed only the debug log.
        var totalLines = 0
        var tagCount = 0
        var timestampLines = 0

        content.lineSequence().forEach { line ->
            val trimmedLine = line.trim()
            if (trimmedLine.isEmpty()) return@forEach

            totalLines++

            // 1. Parse Tags
            val tagMatch = tagRegex.matchEntire(trimmedLine)
            if (tagMatch != null) {
                // Keys are lowercased first, so "[TI:x]" and "[ti:x]" fill the same entry; a
                // repeated tag overwrites the earlier value.
                val key = tagMatch.groupValues[1].lowercase()
                val value = tagMatch.groupValues[2]

                // Short and long spellings fold onto one key, e.g. "ar" and "artist" both fill
                // "artist"; unknown keys are kept under their lowercased name.
                when (key) {
                    "ti", "title" -> metaData["title"] = value
                    "ar", "artist" -> metaData["artist"] = value
                    "al", "album" -> metaData["album"] = value
                    "au", "author" -> metaData["author"] = value
                    "lrcby", "by" -> metaData["by"] = value
                    "offset" -> metaData["offset"] = value
                    else -> metaData[key] = value
                }
                tagCount++
                Timber.d("[LrcParsing]: Found tag: [$key: $value]")
                return@forEach
            }

            // 2. Parse Multiple Timestamps [mm:ss.xx][mm:ss.xx]Text
            var currentLine = trimmedLine
            val stamps = mutableListOf<Long>()
            
            var tsMatch = timestampRegex.find(currentLine)
            // timestampRegex is anchored, so find only succeeds on a stamp at the very start of
            // what remains, and the loop peels stamps off the front: "[00:01.00][00:05.00]Hi"
            // yields stamps 1000 and 5000 with text "Hi".
            while (tsMatch != null && tsMatch.range.first == 0) {
                stamps.add(tsMatch.millis())
                currentLine = currentLine.substring(tsMatch.range.last + 1)
                tsMatch = timestampRegex.find(currentLine)
            }
            
            // A stamp with nothing after it leaves empty text, which still becomes a line.
            currentLine = currentLine.trim()
            
            val match = if (stamps.isNotEmpty()) Pair(stamps, currentLine) else Pair(emptyList<Long>(), "")

            if (match.first.isNotEmpty()) {
                val (timestamps, text) = match
                // The same text is queued once per stamp, so a line written once with two stamps
                // plays at both times.
                for (time in timestamps) {
                    pendingLines.add(Pair(time, text))
                }
                timestampLines++
                Timber.d("[LrcParsing]: Multi-timestamp line: timestamps=${timestamps.size}, text='$text'")
                return@forEach
            }

            // 3. Parse Single Timestamp [00:00.00]Text (Fallback)
            val singleTs = timestampRegex.find(trimmedLine)
            if (singleTs != null) {
                val min = singleTs.groupValues[1].toLong()
                val sec = singleTs.groupValues[2].toLong()
                val msStr = singleTs.groupValues[3]
                val ms = if (msStr.isNotEmpty()) {
                    when (msStr.length) {
                        1 -> msStr.toLong() * 100
                        2 -> msStr.toLong() * 10
                        else -> msStr.toLong()
                    }
                } else 0L

                val totalMs = min * 60 * 1000 + sec * 1000 + ms
                val text = singleTs.groupValues[4].trim()
                pendingLines.add(Pair(totalMs, text))
                timestampLines++
                if (timestampLines <= 5) {
                    Timber.d("[LrcParsing]: Timestamp line: [$min:$sec.$ms] -> '$text'")
                }
            }
        }

        Timber.d("[LrcParsing]: Total lines: $totalLines, tags: $tagCount, timestamp lines: $timestampLines")
        Timber.d("[LrcParsing]: Pending lines count: ${pendingLines.size}")

        // A missing or non-numeric offset counts as 0; a negative value moves every line and word
        // earlier.
        val offset = metaData["offset"]?.toLongOrNull() ?: 0L

        // sortBy is stable, so entries that share a start time keep their input order.
        pendingLines.sortBy { it.first }

        // Create LyricItems from pending lines
        val count = pendingLines.size
        for (i in 0 until count) {
            val (startTime, text) = pendingLines[i]
            // Each line ends where the next sorted entry begins, and the last gets a fixed 5000
            // ms: entries at 1000 and 3500 with offset 200 become 1200–3700 and 3700–8700. Two
            // entries at the same time give the first one zero length.
            val endTime = if (i < count - 1) pendingLines[i + 1].first else startTime + 5000

            val finalStartTime = startTime + offset
            val finalEndTime = endTime + offset

            // Parse Enhanced LRC format: <mm:ss.xx>text<mm:ss.xx>text...
            val wordMatches = wordTimestampRegex.findAll(text).toList()
            // Verbatim LRC: "[mm:ss.xx]" before each word after the line's first, at absolute times
            val verbatimMatches = verbatimWordRegex.findAll(text).toList()
            
            // Inline square-bracket stamps count only when no angle-bracket stamps exist. Text
            // before the first one becomes a word at the line's own start. Later words take their
            // stamp's absolute time plus offset, and empty words are dropped: "Hi[00:02.00]there"
            // on a line at 1000 with no offset gives "Hi" at 1000 and "there" at 2000.
            val words: List<LyricWord> = if (wordMatches.isEmpty() && verbatimMatches.isNotEmpty()) {
                val firstWord = text.substring(0, verbatimMatches.first().range.first)
                (listOf(finalStartTime to firstWord) + verbatimMatches.map { it.millis() + offset to it.groupValues[4] })
                    .filter { it.second.isNotEmpty() }
                    .map { (start, word) -> LyricWord(startTime = start, endTime = null, content = word) }
            } else if (wordMatches.isEmpty()) {
                // Standard LRC - no word timing, line-level only
                emptyList()
            } else {
                // Enhanced LRC with word timing
                val wordList = mutableListOf<LyricWord>()
                for (match in wordMatches) {
                    // The offset reaches the word only through finalStartTime: a line at 10000
                    // with "<00:01.50>hi" gives a word starting at 11500.
                    val wordStart = match.millis()
                    val wordText = match.groupValues[4]
                    
                    // A stamp with no text after it adds no word.
                    if (wordText.isNotEmpty()) {
                        wordList.add(LyricWord(
                            startTime = finalStartTime + wordStart, // Relative to line start
                            endTime = null, // Word tags carry no end time
                            content = wordText
                        ))
                    }
                }
                wordList
            }

            // Clean text for display (remove timestamps, keep each stamp's word)
            val cleanText = text.replace(wordTimestampRegex) { it.groupValues[4] }.replace(verbatimWordRegex) { it.groupValues[4] }
                .replace(Regex("<[^>]*>"), "").trim()

            // Every queued entry yields exactly one item, so the result is in time order and may
            // hold items with empty content.
            lines.add(
                LyricItem(
                    startTime = finalStartTime,
                    endTime = finalEndTime,
                    content = cleanText,
                    words = words
                )
            )
        }

        return Pair(metaData, lines)
    }

    companion object {
        // [ti:Title], [ar:Artist]; a tag name isn't a number, so a timed blank line "[00:03.00]" stays a line
        private val tagRegex = Regex("^\\[(?!\\d+:)(\\w+):([^\\]]*)\\]$")

        // [00:01.23] line timestamp prefix (Standard LRC)
        private val timestampRegex = Regex("^\\[(\\d{1,2}):(\\d{1,2})(?:\\.(\\d{1,3}))?\\]")
        
        // Enhanced LRC word timestamps: <00:01.23>word
        private val wordTimestampRegex = Regex("<(\\d{1,2}):(\\d{1,2})(?:\\.(\\d{1,3}))?>([^<]*)")

        // Verbatim LRC word timestamps inside a line: [00:01.23]word
        private val verbatimWordRegex = Regex("\\[(\\d{1,2}):(\\d{1,2})(?:\\.(\\d{1,3}))?]([^\\[]*)")

        /** A stamp's milliseconds, its fraction scaled by its digit count: ".5" is 500 ms, ".34" is 340 ms and ".345" is 345 ms. */
        private fun MatchResult.millis(): Long {
            // Minutes and seconds are not range-checked, so "[01:75]" reads as 60000 + 75000 =
            // 135000 ms.
            val fraction = groupValues[3]
            return groupValues[1].toLong() * 60_000 + groupValues[2].toLong() * 1000 +
                (if (fraction.isEmpty()) 0L else fraction.toLong() * listOf(100L, 10L, 1L)[fraction.length - 1])
        }
        
        // Single timestamp followed by text
        private val singleTimestampRegex = Regex("^(\\[\\d{1,2}:\\d{1,2}(?:\\.\\d{1,3})?\\])(.+)$")
    }
}
