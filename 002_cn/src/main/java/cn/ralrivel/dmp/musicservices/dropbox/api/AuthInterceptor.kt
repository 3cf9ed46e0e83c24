package cn.ralrivel.dmp.musicservices.dropbox.api

import cn.ralrivel.dmp.common.network.BearerTokenInterceptor
import cn.ralrivel.dmp.musicservices.dropbox.cache.MemoryCacheManager
import javax.inject.Inject
import javax.inject.Singleton

/** 为 Dropbox 请求加上 Bearer token（内存缓存中没有 token 时不加） */
@Singleton
class AuthInterceptor @Inject constructor(
    memoryCacheManager: MemoryCacheManager
) : BearerTokenInterceptor({ memoryCacheManager.getAccessToken() })
