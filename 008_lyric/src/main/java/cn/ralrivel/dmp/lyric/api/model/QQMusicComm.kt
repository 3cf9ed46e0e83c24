package cn.ralrivel.dmp.lyric.api.model

import com.google.gson.annotations.SerializedName

/**
 * QQ音乐API公共参数
 */
data class QQMusicComm(
    @SerializedName("ct") val ct: Int = 11,
    @SerializedName("cv") val cv: String = "1003006",
    @SerializedName("v") val v: String = "1003006",
    @SerializedName("os_ver") val osVer: String = "15",
    @SerializedName("tmeAppID") val tmeAppID: String = "qqmusiclight",
    @SerializedName("nettype") val nettype: String = "NETWORK_WIFI",
    @SerializedName("udid") val udid: String = "0",
    @SerializedName("phonetype") val phonetype: String = "24122RKC7C",
    @SerializedName("rom") val rom: String = "Redmi/miro/miro:15/AE3A.240806.005/OS2.0.105.0.VOMCNXM:user/release-keys",
    @SerializedName("uid") val uid: Long? = null,
    @SerializedName("sid") val sid: String? = null,
    @SerializedName("userip") val userip: String? = null
)
