package cn.ralrivel.dmp.lyric.model

/**
 * What a search looks for: songs, albums, song lists (playlists) or lyrics.
 */
enum class SearchType {
    SONG,
    ALBUM,
    SONGLIST,
    LYRICS
}
