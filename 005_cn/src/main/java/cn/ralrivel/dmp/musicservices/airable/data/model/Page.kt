package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * 分页
 * @property url 列表的常规URL
 * @property replace 方括号URL段的正则模式
 * @property values 值数组
 */
data class Page(
    val url: String,
    val replace: String,
    val values: List<Int>,
)
