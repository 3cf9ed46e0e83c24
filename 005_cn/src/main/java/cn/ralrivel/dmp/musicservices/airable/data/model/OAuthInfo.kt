/*
 * Bundles an id list, title, description and a list of ButtonItem values together.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class OAuthInfo(val id: List<String>, val title: String, val description: String, val buttons: List<ButtonItem>)
