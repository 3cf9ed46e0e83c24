/*
 * Wraps one page of track search results in a single field.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class SearchContentTrackResponse(
    val trackPage: Page<Track>,
)
