/*
 * Pairs a QR code image's url with its type string.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class QrCodeImage(
    val url: String,
    val type: String
)
