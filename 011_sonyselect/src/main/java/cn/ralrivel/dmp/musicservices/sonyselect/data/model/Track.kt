/*
 * Holds one track's catalog data as an immutable value. Nullable fields carry details that may be
 * absent, and the nested Album is optional.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

/**
 * Equality, hashCode and copy cover every field, so two tracks with the same id but any other
 * differing value are unequal.
 */
data class Track(
    val purchasable: Boolean,
    val artist: String,
    val membershipTypes: List<MembershipType>,
    val icon: String?,
    val businessId: Long,
    val description: String?,
    val albumId: Long,
    val bitrate: String,
    val trackNo: Int,
    val artistOrigin: String?,
    val duration: String,
    val price: Double,
    val id: Long,
    val free: Boolean,
    val resourceExists: Boolean,
    val composer: String?,
    val composerOrigin: String?,
    val isrc: String?,
    val cdNo: Int,
    val workName: String?,
    val downloadResourceExists: Boolean,
    val deleted: Boolean,
    val size: Double,
    val createTime: String,
    val name: String,
    val auditionUrl: String?,
    val promotion: String?,
    val accessType: String,
    val album: Album?
)
