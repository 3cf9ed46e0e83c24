/*
 * Wraps one Page of Long values under the albumFollowPage field.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class AlbumFollowPage(
    val albumFollowPage: Page<Long>
)
