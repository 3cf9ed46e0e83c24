/*
 * Groups the client id, redirect URI and user agent as one immutable value.
 */
package cn.ralrivel.dmp.musicservices.googledrive.data

data class AuthConfig(
    val clientId: String,
    val redirectUri: String,
    val userAgent: String,
)
