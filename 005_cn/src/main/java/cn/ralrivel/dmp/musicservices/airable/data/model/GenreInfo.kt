package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * 流派详细信息
 */
data class GenreInfo(val id: List<String>, val title: String, val url: String, val content: GenreContent)
