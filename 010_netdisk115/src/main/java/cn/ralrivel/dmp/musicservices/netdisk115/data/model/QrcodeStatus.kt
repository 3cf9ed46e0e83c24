/*
 * Gson-mapped QR code status holding an integer status, a version and an optional message.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.data.model

data class QrcodeStatus(
    val msg: String?,
    val status: Int,
    val version: String,
)
