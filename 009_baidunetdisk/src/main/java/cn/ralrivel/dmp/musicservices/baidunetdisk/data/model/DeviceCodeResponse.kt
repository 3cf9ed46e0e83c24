package cn.ralrivel.dmp.musicservices.baidunetdisk.data.model

import com.google.gson.annotations.SerializedName

/**
 * @Des 获取设备码回调
 */
data class DeviceCodeResponse(
    @SerializedName("device_code")
    val deviceCode: String,
    @SerializedName("user_code")
    val userCode: String,
    @SerializedName("verification_url")
    val verificationUrl: String,
    @SerializedName("qrcode_url")
    val qrcodeUrl: String,
    @SerializedName("expires_in")
    val expiresIn: Int,
    @SerializedName("interval")
    val interval: Int
)
