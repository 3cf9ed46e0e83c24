/*
 * Holds optional playlist ids, name and track ids as strings, each null by default.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody

data class UpdatePlaylist(
    val playlistIds: String? = null,
    val name: String? = null,
    val trackIds: String? = null
)
