/*
 * Turns lyric text into timed LyricItem lists and finds lyric text for an audio file. parse and
 * parseWithTags hand trimmed text to an ordered list of format strategies and take the first
 * non-empty result, falling back to a fresh LRC strategy. Loading tries a lyrics file beside the
 * audio first, then lyrics embedded in the audio, and, only in loadLrc, an online search whose
 * result is rebuilt as LRC text. The sidecar file is chosen by token-set similarity between its
 * name, the audio file name and parts of the title, then read with a charset picked from its
 * byte-order mark.
 */
package cn.ralrivel.dmp.lyric

import cn.ralrivel.dmp.lyric.internal.obfuscated.AudioMetadata
import cn.ralrivel.dmp.lyric.local.extractor.EmbeddedLyricsExtractor
import cn.ralrivel.dmp.lyric.model.LyricItem
import cn.ralrivel.dmp.lyric.model.MultiLyricsData
import cn.ralrivel.dmp.lyric.parser.AssParsingStrategy
import cn.ralrivel.dmp.lyric.parser.KrcParsingStrategy
import cn.ralrivel.dmp.lyric.parser.LrcParsingStrategy
import cn.ralrivel.dmp.lyric.parser.LyricsParseException
import cn.ralrivel.dmp.lyric.parser.LyricsParsingStrategy
import cn.ralrivel.dmp.lyric.parser.QrcParsingStrategy
import cn.ralrivel.dmp.lyric.parser.SrtParsingStrategy
import cn.ralrivel.dmp.lyric.parser.YrcParsingStrategy
import cn.ralrivel.dmp.lyric.search.UnifiedAudioSearchService

import java.io.File
import java.io.FileInputStream
import java.nio.charset.Charset
import java.util.Locale

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey

import timber.log.Timber

/**
 * 统一的歌词解析器
 * 使用策略模式来支持多种歌词格式
 */
@Singleton
class LyricParser @Inject constructor(
    private val audioSearchService: UnifiedAudioSearchService
) {
    /**
     * List order is priority: KRC, QRC, YRC, SRT and ASS are asked before LRC, so a text that
     * several strategies accept goes to the earliest one; these instances are reused by every call
     * on the singleton.
     */
    private val strategies: List<LyricsParsingStrategy> = listOf(
        KrcParsingStrategy(),
        QrcParsingStrategy(),
        YrcParsingStrategy(),
        SrtParsingStrategy(),
        AssParsingStrategy(),
        LrcParsingStrategy()
    )
    
    internal val embeddedLyricsExtractor = EmbeddedLyricsExtractor()

    /**
     * Blank input returns an empty list at once. A strategy whose canParse is true but whose
     * result is empty, or which throws LyricsParseException, is skipped and the next one is tried;
     * any other exception escapes to the caller.
     */
    fun parse(lyricText: String): List<LyricItem> {
        if (lyricText.isBlank()) return emptyList()

        val trimmedText = lyricText.trim()
        // 打印调试信息
        Timber.d("[LyricParser]: Raw lyric text preview (first 500 chars): ${trimmedText.take(500)}")
        Timber.d("[LyricParser]: Raw lyric text length: ${trimmedText.length}")
        
        // 按优先级尝试每种策略
        for (strategy in strategies) {
            val canParse = strategy.canParse(trimmedText)
            Timber.d("[LyricParser]: Strategy ${strategy.javaClass.simpleName} canParse: $canParse")
            if (canParse) {
                try {
                    val result = strategy.parse(trimmedText)
                    Timber.d("[LyricParser]: Strategy ${strategy.javaClass.simpleName} returned ${result.size} items")
                    if (result.isNotEmpty()) {
                        Timber.d("[LyricParser]: Successfully parsed with ${strategy.lyricsType} strategy, result count: ${result.size}")
                        // 打印前几项用于调试
                        val previewItems = result.take(3).map { "[${it.startTime}ms] ${it.content}" }
                        Timber.d("[LyricParser]: First 3 items: $previewItems")
                        return result
                    }
                } catch (e: LyricsParseException) {
                    Timber.w(e, "[LyricParser]: Failed to parse with ${strategy.javaClass.simpleName}")
                    // 如果当前策略解析失败，继续尝试下一个
                }
            }
        }
        
        // 如果没有找到合适的策略，尝试使用LRC策略作为fallback
        Timber.d("[LyricParser]: No specific strategy found for lyric text, trying fallback LrcParsingStrategy")
        // Reached only when no strategy produced items; this result is returned even if empty, and
        // its exceptions are not caught here.
        return LrcParsingStrategy().parse(trimmedText)
    }
    
    /**
     * 解析歌词并提取标签信息
     */
    fun parseWithTags(lyricText: String): Pair<Map<String, String>, List<LyricItem>> {
        // Same selection as parse, but success is judged on the item list alone, so tags from a
        // strategy that yielded no items are dropped.
        if (lyricText.isBlank()) return Pair(emptyMap(), emptyList())
        val trimmedText = lyricText.trim()
        // 按优先级尝试每种策略
        for (strategy in strategies) {
            if (strategy.canParse(trimmedText)) {
                try {
                    val result = strategy.parseWithTags(trimmedText)
                    if (result.second.isNotEmpty()) {
                        Timber.d("[LyricParser]: Successfully parsed with tags using ${strategy.lyricsType} strategy")
                        return result
                    }
                } catch (e: LyricsParseException) {
                    Timber.w(e, "[LyricParser]: Failed to parse with tags using ${strategy.javaClass.simpleName}")
                    // 如果当前策略解析失败，继续尝试下一个
                }
            }
        }
        
        // 如果没有找到合适的策略，尝试使用LRC策略作为fallback
        Timber.d("[LyricParser]: No specific strategy found for lyric text, trying fallback LrcParsingStrategy")
        return LrcParsingStrategy().parseWithTags(trimmedText)
    }

    /**
     * 生成默认歌词条目（当没有找到歌词时使用）
     */
    fun generateDefaultLyric(noLyricsText: String): List<LyricItem> {
        // A single item at time zero, so the given text shows from the start of playback.
        return listOf(
            LyricItem(
                startTime = 0L,
                content = noLyricsText
            )
        )
    }

    /**
     * 查找本地歌词文件并加载内容
     */
    suspend fun loadLrcFromFile(audioPath: String, title: String? = null): String? = withContext(Dispatchers.IO) {
        loadLrcFromFileInternal(audioPath, title)
    }
    
    /**
     * 提取并加载内置歌词
     */
    suspend fun loadEmbeddedLyrics(audioPath: String): String? = withContext(Dispatchers.IO) {
        loadEmbeddedLyricsInternal(audioPath)
    }

    /**
     * 加载歌词：本地歌词文件优先，其次内置歌词
     */
    suspend fun loadLyrics(audioPath: String, title: String? = null): String? = withContext(Dispatchers.IO) {
        // A local file wins even when it reads as an empty string, because only null moves on to
        // embedded lyrics; loadLrc skips an empty local result instead.
        loadLrcFromFileInternal(audioPath, title)?.let { return@withContext it }
        loadEmbeddedLyricsInternal(audioPath)
    }

    /**
     * 自动加载 LRC 歌词：本地优先，然后在线搜索
     */
    suspend fun loadLrc(
        audioPath: String,
        title: String? = null,
        artist: String? = null,
        duration: Long? = null,
        album: String? = null
    ): String? = withContext(Dispatchers.IO) {
        // Only a non-empty local file stops the search, as with embedded lyrics.
        loadLrcFromFileInternal(audioPath, title)?.takeIf { it.isNotEmpty() }?.let { return@withContext it }
        // Never an empty string here, since loadEmbeddedLyricsInternal maps an empty extraction to
        // null.
        loadEmbeddedLyricsInternal(audioPath)?.let { return@withContext it }
        // Online: fields the caller left blank (or a null duration) come from the file's tags.
        val tags = if (title.isNullOrBlank() || artist.isNullOrBlank() || duration == null || album.isNullOrBlank()) {
            // Tags are read only when at least one of the four search fields is missing, so a
            // caller with full metadata avoids opening the audio file.
            extractAudioMetadata(audioPath)
        } else null
        // For a readable tag without a title, the title falls back to the file name without
        // extension, so a search can still run with no caller title.
        val searchTitle = title?.takeIf { it.isNotBlank() } ?: tags?.title
        if (searchTitle.isNullOrBlank()) return@withContext null
        try {
            // From a readable tag, a missing artist or album arrives as an empty string, and a
            // missing audio header gives a duration of 0 rather than null.
            val (songInfo, lyrics) = audioSearchService.searchAndMatchWithLyrics(
                title = searchTitle,
                artist = artist?.takeIf { it.isNotBlank() } ?: tags?.artist,
                duration = duration ?: tags?.duration,
                album = album?.takeIf { it.isNotBlank() } ?: tags?.album
            )
            // Only a result with song info and at least one original line is converted; anything
            // else yields null.
            if (songInfo != null && lyrics != null && lyrics.original.isNotEmpty()) convertMultiLyricsToLrc(lyrics) else null
        } catch (e: Exception) {
            Timber.w(e, "[LRC]: loadLrc - Failed to search online lyrics")
            null
        }
    }

    /**
     * 查找与音频最匹配的歌词文件并按检测到的字符集读取
     */
    private suspend fun loadLrcFromFileInternal(audioPath: String, title: String?): String? = withContext(Dispatchers.IO) {
        try {
            // Null when no candidate reaches a score of 0.4.
            val lrcFile = findBestMatchLrcFile(File(audioPath), title) ?: return@withContext null
            // Without a recognised byte-order mark the file is read as UTF-8; bytes in another
            // encoding then decode to U+FFFD replacement characters, which isHeavilyGarbled
            // counts.
            val charset = detectCharsetFromBOM(lrcFile) ?: Charsets.UTF_8
            // Charsets with a fixed byte order keep the BOM as a U+FEFF character, so it is
            // stripped before the text reaches parsing.
            val text = lrcFile.readText(charset).removePrefix("\uFEFF")
            if (isHeavilyGarbled(text)) {
                Timber.w("[LRC]: loadLrcFromFile - lyrics file looks garbled: ${lrcFile.name}")
                null
            } else {
                text
            }
        } catch (e: Exception) {
            Timber.e(e, "[LRC]: loadLrcFromFile - error loading lyrics file for $audioPath")
            null
        }
    }

    /**
     * 提取内置歌词
     */
    private suspend fun loadEmbeddedLyricsInternal(audioPath: String): String? = withContext(Dispatchers.IO) {
        try {
            // An empty extraction becomes null so callers can chain with ?.let.
            embeddedLyricsExtractor.extractLyrics(File(audioPath)).ifEmpty { null }
        } catch (e: Exception) {
            Timber.e(e, "[LRC]: loadEmbeddedLyrics - error extracting embedded lyrics for $audioPath")
            null
        }
    }

    /**
     * 替换字符（U+FFFD）超过10%且文本长度超过100时视为严重乱码
     */
    internal fun isHeavilyGarbled(text: String): Boolean {
        var garbledCount = 0
        for (i in text.indices) {
            if (text[i] == '\uFFFD') {
                garbledCount++
            }
        }
        // Both conditions must hold: in a 200-character text, 21 replacement characters give true
        // and 20 give false; a text of 100 characters or fewer is never judged garbled.
        return garbledCount > text.length * 0.1 && text.length > 100
    }

    /**
     * 从音频文件路径中提取元数据
     */
    private fun extractAudioMetadata(audioFilePath: String): AudioMetadata {
        // Any failure while reading yields metadata holding only the file name without extension
        // as title.
        return try {
            val audioFile = File(audioFilePath)
            if (!audioFile.exists() || !audioFile.isFile) {
                Timber.w("[LRC]: Audio file does not exist: $audioFilePath")
                return AudioMetadata()
            }

            val audioFileObj = AudioFileIO.read(audioFile)
            val tag = audioFileObj.tag
            
            if (tag == null) {
                Timber.d("[LRC]: No tag found in audio file: $audioFilePath")
                return AudioMetadata(title = audioFile.nameWithoutExtension)
            }

            val title = tag.getFirst(FieldKey.TITLE).takeIf { it.isNotBlank() } ?: audioFile.nameWithoutExtension
            val artist = tag.getFirst(FieldKey.ARTIST).takeIf { it.isNotBlank() } ?: ""
            val album = tag.getFirst(FieldKey.ALBUM).takeIf { it.isNotBlank() } ?: ""

            // trackLength is in whole seconds, so 215 becomes 215000 ms; a missing header gives 0.
            val duration = audioFileObj.audioHeader?.trackLength?.toLong()?.times(1000) ?: 0L

            Timber.d("[LRC]: Extracted metadata - title: $title, artist: $artist, album: $album, duration: $duration")
            
            AudioMetadata(
                title = title,
                duration = duration,
                artist = artist,
                album = album
            )
        } catch (e: Exception) {
            Timber.w(e, "[LRC]: Failed to extract audio metadata from: $audioFilePath")
            AudioMetadata(title = File(audioFilePath).nameWithoutExtension)
        }
    }

    /**
     * 将多语言歌词转换为LRC格式
     */
    private fun convertMultiLyricsToLrc(multiLyricsData: MultiLyricsData): String {
        // Tags come first as [key:value] lines, then one [mm:ss.xx] line per original item;
        // translations in the data are not written.
        val sb = StringBuilder()
        
        // 添加标签
        for ((key, value) in multiLyricsData.tags) {
            sb.appendLine("[$key:$value]")
        }
        
        // 添加歌词行
        for (item in multiLyricsData.original) {
            val startTime = item.startTime
            val minutes = startTime / 1000 / 60
            val seconds = (startTime / 1000 % 60)
            val centiseconds = ((startTime % 1000) / 10)
            // For 83456 ms: 83 whole seconds give minutes 1 and seconds 23, and 456 ms gives 45
            // centiseconds, so [01:23.45]. %02d is a minimum width, so 6000000 ms gives 100:00.00.
            val timeTag = "%02d:%02d.%02d".format(minutes, seconds, centiseconds)
            sb.appendLine("[$timeTag]${item.content}")
        }
        
        return sb.toString()
    }

    /**
     * 查找最佳匹配的LRC文件
     */
    internal fun findBestMatchLrcFile(audioFile: File, currentAudioTitle: String?): File? {
        // Null when the audio has no parent directory or that directory is missing.
        val parentDir = audioFile.parentFile ?: return null
        if (!parentDir.exists() || !parentDir.isDirectory) return null
        
        val cleanTitle = currentAudioTitle?.let {
            // Removes a leading track number followed by dots or spaces: "01. Song" and "01 Song"
            // both become "Song".
            it.replace(Regex("^\\d+[\\.\\s]+"), "")
        }
        Timber.d("[LRC]: Cleaned title: '$currentAudioTitle' -> '$cleanTitle'")

        val audioTokens = tokenize(audioFile.name)
        // 将标题拆分为多个部分，独立匹配
        val titleParts = if (!cleanTitle.isNullOrBlank()) {
            // "Artist - Album - Title" gives three token sets, one per part, each scored against a
            // file on its own.
            splitTitleParts(cleanTitle).map { tokenize(it) }
        } else {
            emptyList()
        }

        Timber.d("[LRC]: Audio Tokens: $audioTokens")
        titleParts.forEachIndexed { index, parts ->
            Timber.d("[LRC]: Title Part $index Tokens: $parts")
        }

        // With both token sets empty no file could score above zero.
        if (audioTokens.isEmpty() && titleParts.isEmpty()) {
            Timber.d("[LRC]: No valid tokens for matching (filename: ${audioFile.name}, title: $currentAudioTitle)")
            return null
        }

        // Only lrc, srt and ass files count (extension checked case-insensitively), and never the
        // audio file itself. Lrc files come first, so they win ties.
        val lyricsExts = setOf("lrc", "srt", "ass")
        // 候选歌词文件（lrc/srt/ass，且不是音频文件本身）
        val candidateFiles = parentDir.listFiles { file ->
            file.isFile && file.extension.lowercase(Locale.ROOT) in lyricsExts && file.name != audioFile.name
        }?.sortedBy { it.extension.lowercase(Locale.ROOT) != "lrc" } ?: return null

        var bestMatchFile: File? = null
        // Starts at 0 and the comparison below is strict, so zero-score files are never picked. On
        // ties, the first candidate stays: an lrc file before others, else listFiles order.
        var highestScore = 0.0
        
        val minScoreThreshold = 0.4

        for (file in candidateFiles) {
            // The file name is tokenized with its extension removed, so "song.lrc" and "song.mp3"
            // give the same tokens.
            val fileTokens = tokenize(file.name)
            
            // 1. 计算与音频文件名的相似度 (权重: 0.3)
            val fileSim = computeSimilarity(audioTokens, fileTokens)
            
            // 2. 计算与标题各个部分的相似度 (权重: 0.7)
            // 使用最大值策略，只要有一部分匹配度高，就认为是好的匹配
            // 这处理了 "Artist - Album - Title" 这种结构，只要 "Title" 匹配上即可
            var titleSim = 0.0
            if (titleParts.isNotEmpty()) {
                // For part {song} and file tokens {artist, song}: intersection 1, smaller size 1,
                // union 2, so 1.0 × 0.7 + 0.5 × 0.3 = 0.85; every part token is present, so it is
                // raised to min(1.0, 1.02) = 1.0.
                titleSim = titleParts.map { partTokens ->
                    if (partTokens.isEmpty() || fileTokens.isEmpty()) {
                        0.0
                    } else {
                        val intersect = partTokens.intersect(fileTokens).size.toDouble()
                        val minSize = min(partTokens.size, fileTokens.size).toDouble()
                        val unionSize = partTokens.union(fileTokens).size.toDouble()
                        val subsetScore = if (minSize == 0.0) 0.0 else intersect / minSize
                        val jaccardScore = if (unionSize == 0.0) 0.0 else intersect / unionSize
                        val score = subsetScore * 0.7 + jaccardScore * 0.3
                        // 标题部分的词元全部出现在文件名中时加分，上限为1.0
                        if (partTokens.all { it in fileTokens }) min(1.0, score * 1.2) else score
                    }
                }.maxOrNull() ?: 0.0
            }

            // 综合得分
            // 如果有标题匹配得分，则以标题匹配为主，加权合并
            val finalScore = if (titleSim > 0.0) {
                // With titleSim 1.0 and fileSim 0.315 the score is 0.7 + 0.0945 = 0.7945, above
                // the 0.4 threshold; a zero title score leaves the filename score unweighted.
                titleSim * 0.7 + fileSim * 0.3
            } else {
                fileSim // 标题匹配得分为0时只能靠文件名
            }

            if (finalScore > 0) {
                Timber.d("[LRC]: Matching ${file.name} -> FileScore: $fileSim, TitleScore: $titleSim, FinalScore: $finalScore")
            }

            if (finalScore > highestScore) {
                highestScore = finalScore
                bestMatchFile = file
            }
        }

        return if (highestScore >= minScoreThreshold) {
            Timber.d("[LRC]: Best fuzzy match found: ${bestMatchFile?.name} with score $highestScore")
            bestMatchFile
        } else {
            Timber.d("[LRC]: No suitable match found. Highest score was $highestScore (Threshold: $minScoreThreshold)")
            null
        }
    }

    /**
     * 分词
     */
    private fun tokenize(name: String): LinkedHashSet<String> {
        // 去掉扩展名
        val base = name.substringBeforeLast('.')
        // The set removes duplicate tokens, which keeps the intersection and union sizes in the
        // scores honest.
        val tokens = LinkedHashSet<String>()
        
        // 扩展词元化：按分隔符分割
        for (part in base.split(Regex("[\\s\\-_\\(\\)\\[\\]\\.]+"))) {
            if (part.isBlank()) continue
            // All-digit parts such as track numbers are dropped, so they never count as shared
            // tokens.
            if (part.all { char -> char.isDigit() }) continue
            tokens.add(part.lowercase(Locale.ROOT))
            
            // 如果包含非ASCII字符，进行字符级切分（通常用于中文）
            if (part.any { char -> char.code > 127 }) {
                // 中文切分逻辑
                val chars = part.toCharArray()
                // In a part with any non-ASCII character, each character that is not whitespace, a
                // digit or listed punctuation becomes a token, plus a bigram with the next such
                // character; a two-character part XY yields XY, X, Y and the bigram XY, which the
                // set merges with the whole part.
                for (i in chars.indices) {
                    if (!chars[i].isWhitespace() && !chars[i].isDigit() && 
                        !"`~!@#\$%^&*()_+-=[]\\{}|;':\",./<>?·！￥……（）——【】、；'：\"，。、《》？".contains(chars[i])) {
                        tokens.add(chars[i].toString().lowercase(Locale.ROOT))
                        // 断字（两个字一组）
                        if (i < chars.size - 1) {
                            val next = chars[i + 1]
                            if (!next.isWhitespace() && !next.isDigit() && 
                                !"`~!@#\$%^&*()_+-=[]\\{}|;':\",./<>?·！￥……（）——【】、；'：\"，。、《》？".contains(next)) {
                                val bigram = "" + chars[i] + next
                                tokens.add(bigram.lowercase(Locale.ROOT))
                            }
                        }
                    }
                }
            }
        }
        
        // 额外添加整个文件名中所有非ASCII字符拼成的串及其单字
        val sb = StringBuilder()
        // Scans the whole name, extension included, joining its non-ASCII, non-punctuation
        // characters across separators into one extra token; that token is not lowercased, while
        // its single characters are.
        for (char in name.indices) {
            val c = name[char]
            if (c.code > 127 && !"`~!@#\$%^&*()_+-=[]\\{}|;':\",./<>?·！￥……（）——【】、；'：\"，。、《》？".contains(c)) {
                sb.append(c)
            }
        }
        val nonAsciiSeq = sb.toString()
        if (nonAsciiSeq.isNotEmpty()) {
            tokens.add(nonAsciiSeq)
            for (char in nonAsciiSeq.indices) {
                tokens.add(nonAsciiSeq[char].toString().lowercase(Locale.ROOT))
            }
        }
        
        Timber.d("[LRC]: Tokenize '$name' -> $tokens")
        return tokens
    }

    /**
     * 拆分标题部分
     * 处理 "Original - Variation - Vocal" 或 "Theme_Character_Name" 等常见格式
     */
    private fun splitTitleParts(title: String): List<String> {
        // "Artist - Album - Title" becomes [Artist, Album, Title]; a title made only of separators
        // gives an empty list.
        val trimmed = title.trim()
        if (trimmed.isBlank()) return emptyList()

        // 按分隔符拆分
        // 包括 -, _, |, /, \ 等
        val parts = trimmed.split(Regex("[\\-_\\|/\\\\]+"))
            .map { it.trim() }
            .filter { it.isNotBlank() }
        
        Timber.d("[LRC]: Split title '$title' into parts: $parts")
        return parts
    }


    /**
     * 计算相似度
     */
    private fun computeSimilarity(a: LinkedHashSet<String>, b: LinkedHashSet<String>): Double {
        // For {hello, world} against {hello, live}: intersection 1, smaller size 2, union 3, so
        // 0.5 × 0.7 + 0.333 × 0.3 ≈ 0.45.
        if (a.isEmpty() || b.isEmpty()) return 0.0
        
        val intersectTokens = a.intersect(b)
        val intersect = intersectTokens.size.toDouble()
        val minSize = min(a.size, b.size).toDouble()
        val unionSize = a.union(b).size.toDouble()
        
        // 1. 子集匹配度：交集 / 较小集合
        val subsetScore = if (minSize == 0.0) 0.0 else intersect / minSize
        
        // 2. 并集匹配度：交集 / 并集
        val jaccardScore = if (unionSize == 0.0) 0.0 else intersect / unionSize
        
        // 综合评分
        var baseSimilarity = (subsetScore * 0.7 + jaccardScore * 0.3)
        
        // Check for mismatch of unique tokens (indicates different content/versions)
        // If one set has unique tokens not in the other, and vice versa, it's likely a different version/album
        val uniqueInA = a.filter { it.length > 1 && !b.contains(it) }.size
        // Single-character tokens are ignored here, so per-character tokens from non-ASCII
        // splitting never trigger the penalty; only tokens of two or more characters count.
        val uniqueInB = b.filter { it.length > 1 && !a.contains(it) }.size
        
        // In the example above, "world" and "live" are each unique to one side, so 0.45 × 0.7 ≈
        // 0.315.
        if (uniqueInA > 0 && uniqueInB > 0) {
            // Penalize if both have significant unique parts (e.g. "Album A" vs "Album B")
            baseSimilarity *= 0.7
        }
        
        if (baseSimilarity > 0) {
            Timber.d("[LRC]: Similarity: $baseSimilarity (Intersect: $intersectTokens, Subset: $subsetScore, Jaccard: $jaccardScore, Unique1: $uniqueInA, Unique2: $uniqueInB)")
        }
        
        return baseSimilarity
    }

    /**
     * 根据BOM检测文件的字符集
     */
    internal fun detectCharsetFromBOM(file: File): Charset? {
        // Files shorter than two bytes return null here and are then read as UTF-8.
        if (!file.exists() || file.length() < 2) {
            return null
        }
        
        try {
            FileInputStream(file).use { input ->
                val header = ByteArray(4)
                // read may return fewer than four bytes, or -1 at end of file, so each branch
                // checks bytesRead before comparing header bytes.
                val bytesRead = input.read(header, 0, header.size)
                
                // 检查BOM标记
                return when {
                    // UTF-8 BOM: EF BB BF
                    bytesRead >= 3 && 
                    header[0] == 0xEF.toByte() && header[1] == 0xBB.toByte() && header[2] == 0xBF.toByte() -> {
                        Charsets.UTF_8
                    }
                    // UTF-16LE BOM: FF FE
                    bytesRead >= 2 && 
                    header[0] == 0xFF.toByte() && header[1] == 0xFE.toByte() -> {
                        Charsets.UTF_16LE
                    }
                    // UTF-16BE BOM: FE FF
                    bytesRead >= 2 && 
                    header[0] == 0xFE.toByte() && header[1] == 0xFF.toByte() -> {
                        Charsets.UTF_16BE
                    }
                    else -> {
                        null
                    }
                }
            }
        } catch (e: Exception) {
            // Errors are only logged; null makes the caller fall back to UTF-8.
            Timber.e("[LRC]: Error detecting BOM: ${e.message}")
            return null
        }
    }
}
