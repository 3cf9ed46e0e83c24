package cn.ralrivel.dmp.lyric.local.config

/**
 * How a lyrics file is named: as the song file, or by the format string filled from the song's or the lyrics' data.
 */
enum class FileNameMode {
    SAME_AS_SONG,
    FORMAT_BY_SONG,
    FORMAT_BY_LYRICS
}
