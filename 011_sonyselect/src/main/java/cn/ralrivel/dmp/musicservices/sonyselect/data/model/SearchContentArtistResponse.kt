/*
 * Wraps one page of artist search results in a single field.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class SearchContentArtistResponse(
    val artistPage: Page<Artist>,
)
