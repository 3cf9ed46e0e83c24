/*
 * Exception for lyrics API failures, optionally wrapping an underlying cause.
 */
package cn.ralrivel.dmp.lyric.api

class ApiException(
    message: String,
    cause: Throwable? = null
) : Exception(message, cause)
