package cn.ralrivel.dmp.musicservices.netdisk115.api

import cn.ralrivel.dmp.common.utils.isNotNullOrEmptyOrBlank
import cn.ralrivel.dmp.musicservices.netdisk115.cache.MemoryCacheManager
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.Response

/** 为 115 网盘请求加上 Bearer token（内存缓存中没有 token 时不加） */
@Singleton
class AuthInterceptor @Inject constructor(
    private val memoryCacheManager: MemoryCacheManager
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = memoryCacheManager.getAccessToken()
        val request = chain.request().newBuilder().apply {
            if (token.isNotNullOrEmptyOrBlank()) header("Authorization", "Bearer $token")
        }.build()
        return chain.proceed(request)
    }
}
