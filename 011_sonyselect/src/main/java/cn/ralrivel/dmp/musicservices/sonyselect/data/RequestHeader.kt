/*
 * Carries per-request header fields; only vendorId and nonce must be given, other strings default
 * to empty, and timestamp defaults to construction time in epoch milliseconds.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data

data class RequestHeader(
    val vendorId: String,
    val appVersion: String = "",
    val clientIp: String = "",
    val imei: String = "",
    val imsi: String = "",
    val manufacture: String = "",
    val mode: String = "",
    val userId: String = "",
    val callbackPara: String = "",
    val nonce: String,
    val osVersion: String = "",
    val timestamp: Long = System.currentTimeMillis()
)
