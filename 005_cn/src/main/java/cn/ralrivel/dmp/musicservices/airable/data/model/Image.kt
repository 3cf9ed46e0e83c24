package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * 图片
 * @property url 图片的URL
 * @property type 图片类型
 */
data class Image(
    val url: String,
    val type: String,
)
