/*
 * Pairs a request header with an optional body of any type.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data

class RequestParam(
    val header: RequestHeader,
    val body: Any?
)
