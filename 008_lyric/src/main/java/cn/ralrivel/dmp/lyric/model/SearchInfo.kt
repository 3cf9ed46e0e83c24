/*
 * Describes one lyrics search request: source, keyword, search type and page, which defaults to 1.
 */
package cn.ralrivel.dmp.lyric.model

data class SearchInfo(
    val source: LyricsSource,
    val keyword: String,
    val searchType: SearchType,
    val page: Int = 1
)
