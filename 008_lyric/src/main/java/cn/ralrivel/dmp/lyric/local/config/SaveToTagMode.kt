package cn.ralrivel.dmp.lyric.local.config

/**
 * Whether lyrics are saved as a file, into the song's tags, or both.
 */
enum class SaveToTagMode {
    ONLY_FILE,
    ONLY_TAG,
    BOTH
}
