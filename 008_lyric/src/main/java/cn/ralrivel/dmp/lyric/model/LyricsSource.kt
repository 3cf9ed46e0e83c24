package cn.ralrivel.dmp.lyric.model

/**
 * Where lyrics and song data come from: the song's own folder and tags, or one of the online sources.
 */
enum class LyricsSource(val displayName: String) {
    LOCAL("本地"),
    KUGOU("酷狗音乐"),
    NETEASE("网易云音乐"),
    QQ_MUSIC("QQ音乐"),
    LRCLIB("LRCLIB")
}
