/*
 * Carries lists of format and bitrate strings, plus lists of membership types and brands.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class AlbumFiltersResponse(
    val format: List<String>,
    val membershipType: List<MembershipType>,
    val bitrate: List<String>,
    val brand: List<Brand>
)
