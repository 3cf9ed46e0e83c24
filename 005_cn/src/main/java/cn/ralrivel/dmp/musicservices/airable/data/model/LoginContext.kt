package cn.ralrivel.dmp.musicservices.airable.data.model

/**
 * 登录上下文
 * @property description 与登录相关的文本
 */
data class LoginContext(
    val description: String,
)
