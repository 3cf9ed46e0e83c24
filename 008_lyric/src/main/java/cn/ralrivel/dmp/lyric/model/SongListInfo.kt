/*
 * Holds one song list from a lyrics source; only source, type, id and title have no default.
 */
package cn.ralrivel.dmp.lyric.model

data class SongListInfo(
    val source: LyricsSource,
    val type: SongListType,
    val id: String,
    val mid: String? = null,
    val title: String,
    val imgurl: String? = null,
    val songcount: Int? = null,
    val publishtime: Long? = null,
    val author: String? = null
)
