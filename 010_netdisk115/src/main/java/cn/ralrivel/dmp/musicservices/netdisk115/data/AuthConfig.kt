/*
 * Pairs a client ID with a user-agent string as one immutable authentication setting.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.data

data class AuthConfig(
    val clientId: String,
    val userAgent: String,
)
