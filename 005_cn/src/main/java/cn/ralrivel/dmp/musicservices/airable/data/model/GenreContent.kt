package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * 流派内容信息
 */
data class GenreContent(val collection: Collection, val entries: List<GenreItem>)
