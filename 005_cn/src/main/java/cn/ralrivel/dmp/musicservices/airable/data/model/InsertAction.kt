package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * 添加动作
 * @property title 项目的名称
 * @property url 代表添加事务的URL
 */
data class InsertAction(
    val title: String,
    val url: String,
)
