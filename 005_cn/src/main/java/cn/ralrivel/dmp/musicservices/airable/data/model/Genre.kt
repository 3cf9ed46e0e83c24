package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * 流派信息
 */
data class Genre(val id: List<String>, val title: String, val url: String)
