package cn.ralrivel.dmp.lyric.parser

import cn.ralrivel.dmp.lyric.model.LyricItem
import cn.ralrivel.dmp.lyric.model.LyricsType

/**
 * Interface for parsing lyrics files into standard LyricItem list.
 */
interface LyricsParsingStrategy {
    /**
     * Fixed per strategy: the LRC parser reports LINE_BY_LINE and the QRC parser reports VERBATIM.
     */
    val lyricsType: LyricsType
    
    /**
     * Check if this strategy can handle the given content.
     */
    fun canParse(content: String): Boolean
    
    /**
     * Parse the content into a list of LyricItems.
     */
    fun parse(content: String): List<LyricItem>
    
    /**
     * Parse content and extract metadata.
     */
    fun parseWithTags(content: String): Pair<Map<String, String>, List<LyricItem>>
}
