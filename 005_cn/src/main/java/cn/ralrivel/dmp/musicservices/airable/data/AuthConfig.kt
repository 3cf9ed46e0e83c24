/*
 * Groups seven strings of device identity and redirect settings into one immutable value.
 */
package cn.ralrivel.dmp.musicservices.airable.data

data class AuthConfig(
    val secret: String,
    val brand: String,
    val udid: String,
    val hardware: String,
    val firmware: String,
    val friendlyName: String,
    val redirectUri: String
)
