package cn.ralrivel.dmp.lyric.local.config

/**
 * Where lyrics files go: beside the song, in a mirrored "<folder>_lyrics" tree, or in a custom folder.
 */
enum class SaveMode {
    SAME_FOLDER,
    MIRROR_FOLDER,
    CUSTOM_FOLDER
}
