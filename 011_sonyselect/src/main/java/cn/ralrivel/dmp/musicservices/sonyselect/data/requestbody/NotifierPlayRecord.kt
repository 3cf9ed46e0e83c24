/*
 * Groups play-record fields, all typed as strings; deviceType and operationType have defaults, and
 * the other six must be given.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody

data class NotifierPlayRecord(
    val userID: String,
    val contentID: String,
    val deviceType: String = "pad",
    val clientID: String,
    val playDuration: String,
    val playTime: String,
    val operationType: String = "naturalEnding",
    val operationTime: String
)
