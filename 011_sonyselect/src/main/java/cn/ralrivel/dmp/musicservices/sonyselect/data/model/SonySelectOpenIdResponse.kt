/*
 * Carries an open id with tail and masked phone numbers and a portrait.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class SonySelectOpenIdResponse(
    val phoneTailNo: String,
    val maskedPhoneNo: String,
    val sonySelectOpenId: String,
    val portrait: String,
)
