package cn.ralrivel.dmp.musicservices.sonyselect.data.model

/**
 * @param authority 角色授权码
 */
data class RoleItem(
    val authority: String,
)
