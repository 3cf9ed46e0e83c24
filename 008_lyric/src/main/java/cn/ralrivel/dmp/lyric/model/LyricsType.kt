package cn.ralrivel.dmp.lyric.model

/**
 * How finely lyrics are timed: not at all, per line, or per word (verbatim).
 */
enum class LyricsType {
    PLAIN_TEXT,
    LINE_BY_LINE,
    VERBATIM
}
