package cn.ralrivel.dmp.musicservices.sonyselect.data.model

/**
 * One artist found by a content search (SearchContentArtistResponse.artistPage).
 */
data class Artist(
    val id: Long,
    val name: String
)
