/*
 * Wraps one page of album search results in a single field.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class SearchContentAlbumResponse(
    val albumPage: Page<Album>,
)
