/*
 * Gives typed access to two entries in the app-wide MemoryCache: the folder being browsed, and the
 * access token that AuthInterceptor reads on each request.
 */
package cn.ralrivel.dmp.musicservices.dropbox.cache

import cn.ralrivel.dmp.common.MemoryCache
import cn.ralrivel.dmp.musicservices.dropbox.data.constant.MemoryKey.MEMORY_KEY_ACCESS_TOKEN
import cn.ralrivel.dmp.musicservices.dropbox.data.constant.MemoryKey.MEMORY_KEY_CURRENT_FILE_DIRECTORY
import cn.ralrivel.dmp.musicservices.dropbox.data.model.FileInfo
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MemoryCacheManager @Inject constructor(
    private val memoryCache: MemoryCache<String, Any>
) {
    // 当前文件夹
    fun setCurrentFileDirectory(fileDirectory: FileInfo) {
        memoryCache.put(MEMORY_KEY_CURRENT_FILE_DIRECTORY, fileDirectory)
    }

    /**
     * The cast throws ClassCastException if another type was stored under this key; a missing
     * entry gives null.
     */
    fun getCurrentFileDirectory(): FileInfo? = memoryCache.get(MEMORY_KEY_CURRENT_FILE_DIRECTORY) as FileInfo?

    // AccessToken
    fun setAccessToken(accessToken: String) {
        memoryCache.put(MEMORY_KEY_ACCESS_TOKEN, accessToken)
    }

    fun getAccessToken(): String? = memoryCache.get(MEMORY_KEY_ACCESS_TOKEN) as String?
}
