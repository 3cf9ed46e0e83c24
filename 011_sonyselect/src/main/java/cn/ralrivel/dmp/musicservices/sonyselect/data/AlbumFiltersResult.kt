/*
 * Bundles optional album filters; each defaults to null, so any subset may be set.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data

data class AlbumFiltersResult(
    val membershipType: Int? = null,
    val format: String? = null,
    val brandId: Long? = null,
    val bitrate: String? = null
)
