/*
 * Has the same shape as TrackFollowPage, except that the Page holds full Track records.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class TrackFollowPageDetail(
    val trackFollowPage: Page<Track>
)
