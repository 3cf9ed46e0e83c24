package cn.ralrivel.dmp.lyric.model

/**
 * One lyrics candidate a source offers for a song; accessKey is what the source needs to download it.
 */
data class LyricInfo(
    val id: String,
    val source: LyricsSource,
    val accessKey: String? = null,
    val duration: Long = 0,
    val score: Int = 0
)
