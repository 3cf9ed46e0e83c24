/*
 * Rethrows any failure as ApiException: an existing one passes unchanged, and any other is wrapped
 * with code "-1".
 */
package cn.ralrivel.dmp.musicservices.sonyselect.api

internal fun mapApiError(e: Throwable): Nothing {
    if (e is SonySelectRepository.ApiException) throw e
    throw SonySelectRepository.ApiException(e.message ?: "未知错误", "-1")
}
