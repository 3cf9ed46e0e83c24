/*
 * Describes a QR entry by id list, title, description and QrCodeImage list.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class QrInfo(
    val id: List<String>,
    val title: String,
    val description: String,
    val images: List<QrCodeImage>
)
