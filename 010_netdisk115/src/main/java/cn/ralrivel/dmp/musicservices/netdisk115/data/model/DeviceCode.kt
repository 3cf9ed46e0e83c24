/*
 * Groups a uid, a time, a QR code string and a sign as one value.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.data.model

data class DeviceCode(

    val uid: String,

    val time: Long,

    val qrcode: String,

    val sign: String

)
