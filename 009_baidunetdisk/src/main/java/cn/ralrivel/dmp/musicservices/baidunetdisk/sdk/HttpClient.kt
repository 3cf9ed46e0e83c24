/*
 * Adapts the netdisk SDK's proxy HTTP interface to OkHttp. Each call copies the SDK request's URL
 * and header map into an OkHttp request, runs it synchronously on one shared client, and wraps the
 * reply in OkHttpResponse. The two post variants differ only in the body's media type.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.sdk

import android.text.TextUtils
import com.baidu.netdisk.network.okhttp.IProxyNetdiskHttpClient
import com.baidu.netdisk.network.request.HttpRequest
import com.baidu.netdisk.network.response.HttpResponse
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 重载okhttp
 */
@Singleton
class HttpClient @Inject constructor() : IProxyNetdiskHttpClient {
    companion object {
        private const val MEDIA_TYPE_VALUE_FORM = "application/x-www-form-urlencoded"
        private const val MEDIA_TYPE_VALUE_FILE = "multipart/form-data; boundary=--"
    }

    /**
     * Parsed once at construction, so every post reuses the same MediaType instance.
     */
    private val mediaTypeWithForm = MEDIA_TYPE_VALUE_FORM.toMediaType()

    private val mediaTypeWithFile = MEDIA_TYPE_VALUE_FILE.toMediaType()

    /**
     * One client serves all calls, so its connection pool is shared across requests.
     */
    private val mOkHttpClient = OkHttpClient()

    /**
     * Runs synchronously and blocks the calling thread until the response arrives.
     */
    override fun executeGet(request: HttpRequest?): HttpResponse {
        return OkHttpResponse(mOkHttpClient.newCall(Request.Builder().url(request!!.url)
            .headers(getOkHttpHeaders(request.header)).build()).execute()
        )
    }

    override fun executePost(request: HttpRequest?, params: String?): HttpResponse {
        return OkHttpResponse(mOkHttpClient.newCall(Request.Builder().url(request!!.url)
            .headers(getOkHttpHeaders(request.header))
            .post(params!!.toRequestBody(mediaTypeWithForm)).build()).execute()
        )
    }

    /**
     * Same flow as the form post, but the raw bytes are sent under the multipart media type.
     */
    override fun executePost(request: HttpRequest?, params: ByteArray?): HttpResponse {
        return OkHttpResponse(mOkHttpClient.newCall(Request.Builder().url(request!!.url)
            .headers(getOkHttpHeaders(request.header))
            .post(params!!.toRequestBody(mediaTypeWithFile)).build()).execute()
        )
    }

    private fun getOkHttpHeaders(headers: Map<String, String>?): Headers {
        val headersBuilder = Headers.Builder()
        if (headers != null && headers.isNotEmpty()) {
            for (entry in headers.entries) {
                val key = entry.key
                val value = entry.value
                // Entries whose key or value is null or empty are dropped, so a map like {"A" to
                // ""} yields no headers.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    headersBuilder.add(key, value)
                }
            }
        }
        return headersBuilder.build()
    }
}
