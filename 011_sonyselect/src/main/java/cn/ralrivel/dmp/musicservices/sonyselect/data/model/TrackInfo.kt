/*
 * Holds one track's url, key and init vector strings, availability flags and access type, with an
 * optional Track detail defaulting to null.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class TrackInfo(
    val trackId: Long,
    val url: String,
    val securityKey: String,
    val initVector: String,
    val free: Boolean,
    val resourceExists: Boolean,
    val downloadResourceExists: Boolean,
    val accessType: String,
    val trackDetail: Track? = null
)
