/*
 * Unwraps each ResponseResult from upstream. Header code "1" sends the non-null body downstream. A
 * null body, or any other code, stops collection with an ApiException carrying the header code.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.api

import cn.ralrivel.dmp.musicservices.sonyselect.data.ResponseResult

import kotlinx.coroutines.flow.FlowCollector

class ResponseBodyCollector<T>(
    private val downstream: FlowCollector<Any?>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val response = value as ResponseResult<*>

        if (response.header.code == "1") {
            response.body?.let {
                downstream.emit(it)
            } ?: throw SonySelectRepository.ApiException("成功响应但数据为空", response.header.code)
        } else {
            throw SonySelectRepository.ApiException(response.header.msg, response.header.code)
        }
    }
}
