package cn.ralrivel.dmp.musicservices.netdisk115.api

import cn.ralrivel.dmp.common.network.BearerTokenInterceptor
import cn.ralrivel.dmp.musicservices.netdisk115.cache.MemoryCacheManager
import javax.inject.Inject
import javax.inject.Singleton

/** 为 115 网盘请求加上 Bearer token（内存缓存中没有 token 时不加） */
@Singleton
class AuthInterceptor @Inject constructor(
    memoryCacheManager: MemoryCacheManager
) : BearerTokenInterceptor({ memoryCacheManager.getAccessToken() })
