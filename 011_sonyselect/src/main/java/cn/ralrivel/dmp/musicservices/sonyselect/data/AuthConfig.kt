/*
 * Groups the five required credential and redirect strings used for authorization.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data

data class AuthConfig(
    val vendorId: String,
    val securityKey: String,
    val clientId: String,
    val clientSecret: String,
    val redirectUri: String
)
