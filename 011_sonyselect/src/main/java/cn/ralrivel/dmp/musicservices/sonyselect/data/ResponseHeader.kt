/*
 * Status header of a response: a code, plus a message and callback value that default to empty.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data

data class ResponseHeader(
    val code: String,
    val msg: String = "",
    val callbackPara: String = ""
)
