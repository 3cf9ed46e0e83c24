package cn.ralrivel.dmp.lyric.local.config

/**
 * Which lyric texts are saved: the original, its translation, its romanisation.
 */
enum class LyricType {
    ORIGINAL,
    TRANSLATION,
    ROMAJI
}
