package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * 标签信息
 */
data class Label(val id: List<String>, val title: String, val url: String)
