/*
 * Holds two login flags; each is false unless set when built.
 */
package cn.ralrivel.dmp.musicservices.airable.data

data class LoginState(
    val isLogin: Boolean = false,
    val logout: Boolean = false
)
