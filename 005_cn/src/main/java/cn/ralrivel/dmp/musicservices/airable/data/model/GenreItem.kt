package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * 流派信息
 */
data class GenreItem(val id: List<String>, val title: String, val url: String, val contains: List<String>)
