/*
 * Keeps the current Drive folder and the access token in a shared in-memory cache under fixed
 * keys. Since it is a singleton, any caller reads back what any other caller stored last.
 */
package cn.ralrivel.dmp.musicservices.googledrive.cache

import cn.ralrivel.dmp.common.MemoryCache
import cn.ralrivel.dmp.musicservices.googledrive.data.constant.MemoryKey.MEMORY_KEY_ACCESS_TOKEN
import cn.ralrivel.dmp.musicservices.googledrive.data.constant.MemoryKey.MEMORY_KEY_CURRENT_FILE_DIRECTORY
import cn.ralrivel.dmp.musicservices.googledrive.data.model.FileInfo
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

    fun getCurrentFileDirectory(): FileInfo? {
        // A missing entry comes back as null through the nullable cast.
        return memoryCache.get(MEMORY_KEY_CURRENT_FILE_DIRECTORY) as FileInfo?
    }

    // AccessToken
    fun setAccessToken(accessToken: String) {
        memoryCache.put(MEMORY_KEY_ACCESS_TOKEN, accessToken)
    }

    fun getAccessToken(): String? {
        // A value stored under this key by other code must be a String, or the cast throws.
        return memoryCache.get(MEMORY_KEY_ACCESS_TOKEN) as String?
    }

}
