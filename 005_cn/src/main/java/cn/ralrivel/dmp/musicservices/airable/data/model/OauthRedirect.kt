/*
 * Value-compared record holding a list of id strings and one url.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class OauthRedirect(
    val id: List<String>,
    val url: String
)
