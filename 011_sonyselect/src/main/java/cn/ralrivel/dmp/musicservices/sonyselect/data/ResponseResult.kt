/*
 * Pairs a response header with an optional typed body, which is null when omitted.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data

data class ResponseResult<T>(
    val header: ResponseHeader,
    val body: T? = null
)
