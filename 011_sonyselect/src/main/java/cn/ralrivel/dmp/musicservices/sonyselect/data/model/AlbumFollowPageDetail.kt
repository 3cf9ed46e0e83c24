/*
 * Has the same albumFollowPage field, but its Page holds full Album objects rather than Long
 * values.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class AlbumFollowPageDetail(
    val albumFollowPage: Page<Album>
)
