package cn.ralrivel.dmp.lyric.internal.obfuscated

// 存储歌词类型标识及对应歌词文本的数据结构
data class LanguageInfo(
    val type: Int,
    val lyricContent: ArrayList<List<String>>
)
