/*
 * Holds the client id and redirect URI used for OAuth authorization.
 */
package cn.ralrivel.dmp.musicservices.dropbox.data

data class AuthConfig(val clientId:String,val redirectUri:String)
