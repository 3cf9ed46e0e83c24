package cn.ralrivel.dmp.developertools.core

/**
 * 开发者工具密码校验
 *
 * 代码中不附带任何密码，也不从别处取得密码，因此所有输入（包括空串）都被拒绝：入口保持关闭。
 */
class PasswordValidator {

    /** @return 密码是否通过；始终为 false */
    fun validate(password: String): Boolean = false
}
