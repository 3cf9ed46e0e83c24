package cn.ralrivel.dmp.musicservices.sonyselect.api

import cn.ralrivel.dmp.musicservices.sonyselect.data.constant.ApiUri
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends each request to the API base URL of the environment chosen in SonySelectService, read at call time, so
 * Retrofit's fixed base URL follows a later initialize(). Scheme, host and port are replaced; the path stays.
 */
open class BaseUrlInterceptor(private val baseUrl: () -> String = ApiUri::getBaseUrl) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val base = baseUrl().toHttpUrl()
        val request = chain.request()
        val url = request.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
