/*
 * Wraps a single playlist id, typed as a Long.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody

data class MembershipShowPlaylistDetail(
    val playlistId: Long
)
