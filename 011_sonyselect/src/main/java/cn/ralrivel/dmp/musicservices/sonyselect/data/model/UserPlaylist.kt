/*
 * Describes a user playlist whose icon, description and track list may each be null.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class UserPlaylist(
    val id: Long,
    val name: String,
    val trackCount: Int,
    val iconUrl: String?,
    val description: String?,
    val tracks: List<Track>?
)
