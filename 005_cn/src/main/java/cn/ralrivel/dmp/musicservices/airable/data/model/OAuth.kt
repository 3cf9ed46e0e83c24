package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * OAuth
 * @property id ID
 * @property title 标题
 * @property description 描述
 * @property buttons 按钮
 */
data class OAuth(
    val id: List<String>,
    val title: String,
    val description: String,
    val buttons: List<Button>
)
