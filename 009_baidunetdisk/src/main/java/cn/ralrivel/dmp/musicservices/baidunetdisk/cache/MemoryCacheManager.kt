/*
 * Keeps the current directory and access token in a shared MemoryCache under fixed string keys.
 * Setters overwrite the stored value, and getters cast it back.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.cache

import cn.ralrivel.dmp.common.MemoryCache
import cn.ralrivel.dmp.musicservices.baidunetdisk.data.FileInfo
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MemoryCacheManager @Inject constructor(
    private val memoryCache: MemoryCache<String, Any>,
) {

    fun setCurrentFileDirectory(fileDirectory: FileInfo) {
        memoryCache.put(CacheKey, fileDirectory)
    }

    /**
     * It returns null when the cache yields null for the key. It throws ClassCastException if
     * another type was stored under this key.
     */
    fun getCurrentFileDirectory(): FileInfo? = memoryCache.get(CacheKey) as FileInfo?


    fun setAccessToken(accessToken: String) {
        memoryCache.put(AccessTokenKey, accessToken)
    }

    fun getAccessToken() = memoryCache.get(AccessTokenKey) as String?

    companion object {
        private const val CacheKey = "MEMORY_KEY_CURRENT_FILE_DIRECTORY_BAIDU_NETDISK"
        private const val AccessTokenKey = "MEMORY_KEY_ACCESS_TOKEN_BAIDU_NETDISK"
    }
}
