package cn.ralrivel.dmp.lyric.local.config

/**
 * The format lyrics are saved in.
 */
enum class LyricsOutputFormat {
    LRC_VERBATIM,
    LRC_LINE,
    ENHANCED_LRC,
    SRT,
    ASS
}
