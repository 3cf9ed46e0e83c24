/*
 * Shared builders for the music services' HTTP stack. okHttpClient assembles the client,
 * gsonRetrofit puts a Retrofit with lenient Gson on it, and BearerTokenInterceptor reads its token
 * afresh for each request.
 */
package cn.ralrivel.dmp.common.network

import cn.ralrivel.dmp.common.utils.isNotNullOrEmptyOrBlank
import com.google.gson.GsonBuilder
import com.google.gson.Strictness
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** 音乐服务共用的 OkHttp 客户端：依次加上 [interceptors]，基本日志，30 秒超时 */
fun okHttpClient(vararg interceptors: Interceptor): OkHttpClient = OkHttpClient.Builder().apply {
    // The caller's interceptors run in the order given.
    interceptors.forEach { addInterceptor(it) }
    // The logger is added after the caller's interceptors, so it logs each request as they left
    // it. BASIC logs request and response lines but no headers.
    addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC })
    connectTimeout(30, TimeUnit.SECONDS)
    readTimeout(30, TimeUnit.SECONDS)
    writeTimeout(30, TimeUnit.SECONDS)
}.build()

/** [baseUrl] 上的 Retrofit，宽松的 Gson 解析 */
fun gsonRetrofit(baseUrl: String, okHttpClient: OkHttpClient): Retrofit = Retrofit.Builder()
    .baseUrl(baseUrl)
    .client(okHttpClient)
    .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setStrictness(Strictness.LENIENT).create()))
    .build()

/** 为请求加上 Bearer token（[token] 没有给出时不加） */
open class BearerTokenInterceptor(private val token: () -> String?) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // The token is read per request, so a token changed in the cache applies to the next call
        // without rebuilding the client.
        val current = token()
        val request = chain.request().newBuilder().apply {
            // header replaces any Authorization header the request already had.
            if (current.isNotNullOrEmptyOrBlank()) header("Authorization", "Bearer $current")
        }.build()
        return chain.proceed(request)
    }
}
