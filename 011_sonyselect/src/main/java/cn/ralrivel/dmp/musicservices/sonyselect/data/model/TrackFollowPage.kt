/*
 * Wraps a single Page of Long values under one field.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class TrackFollowPage(
    val trackFollowPage: Page<Long>,
)
