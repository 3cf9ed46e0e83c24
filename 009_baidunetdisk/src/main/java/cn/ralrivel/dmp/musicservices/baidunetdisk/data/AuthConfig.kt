package cn.ralrivel.dmp.musicservices.baidunetdisk.data

/**
 * Groups the app, client, secret and device values for authorization.
 */
data class AuthConfig(
    val appId: String,
    val clientId: String,
    val clientSecret: String,
    val deviceId: String,
)
