package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * 范围
 * @property url 列表的常规URL
 * @property replace 方括号URL段的正则模式
 */
data class Range(
    val url: String,
    val replace: String,
)
