// Stand-in for Baidu's netdisk SDK (see stubs/baidu-netdisk-sdk/pom.xml): only what 009 calls.
package com.baidu.netdisk.network.okhttp

import com.baidu.netdisk.network.request.HttpRequest
import com.baidu.netdisk.network.response.HttpResponse

/** The app's HTTP client that the SDK sends its requests through. */
interface IProxyNetdiskHttpClient {
    fun executeGet(request: HttpRequest?): HttpResponse
    fun executePost(request: HttpRequest?, params: String?): HttpResponse
    fun executePost(request: HttpRequest?, params: ByteArray?): HttpResponse
}
