/*
 * Decompresses response bodies as gzip unless the server declared another Content-Encoding. It
 * buffers the whole body first so that it can fall back to the raw bytes if decompression fails.
 */
package cn.ralrivel.dmp.musicservices.airable.api

import java.io.IOException

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

import okio.Buffer
import okio.GzipSource

@Singleton
class GzipResponseInterceptor @Inject constructor() : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        // 未声明编码时也尝试解压
        val contentEncoding = response.header("Content-Encoding")
        if (contentEncoding != null && !contentEncoding.equals("gzip", ignoreCase = true)) {
            return response
        }

        val body = response.body
        val original = Buffer()
        val source = body.source()
        source.request(Long.MAX_VALUE)
        original.writeAll(source)
        return try {
            // Decompressing from a clone leaves original holding every byte for the fallback in
            // the catch branch.
            val gzipped = original.clone()
            GzipSource(gzipped).use { gzipSource ->
                val decompressed = Buffer()
                decompressed.writeAll(gzipSource)
                val decompressedBody = decompressed.readByteString().toResponseBody(body.contentType())
                response.newBuilder()
                    .removeHeader("Content-Encoding")
                    .removeHeader("Content-Length")
                    .header("Content-Length", decompressedBody.contentLength().toString())
                    .body(decompressedBody)
                    .build()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // 原始响应体已被读取，用缓存的数据重建
            response.newBuilder()
                .body(original.readByteString().toResponseBody(body.contentType()))
                .build()
        }
    }
}
