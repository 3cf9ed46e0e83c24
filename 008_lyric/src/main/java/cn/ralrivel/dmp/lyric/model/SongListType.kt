package cn.ralrivel.dmp.lyric.model

/**
 * The kind of song list a SongListInfo names.
 */
enum class SongListType {
    ALBUM,
    SONGLIST
}
