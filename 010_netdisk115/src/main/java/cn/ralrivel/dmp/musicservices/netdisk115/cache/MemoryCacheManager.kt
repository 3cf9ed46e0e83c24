/*
 * Holds the access token and the current file directory in one injected in-memory cache, each
 * under its own fixed key, so a value set through this manager is read back from that cache.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.cache

import cn.ralrivel.dmp.common.MemoryCache
import cn.ralrivel.dmp.musicservices.netdisk115.data.constant.MemoryKey
import cn.ralrivel.dmp.musicservices.netdisk115.data.model.FileListInfo
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Singleton scope gives every injection site the same instance, and so the same cache.
 */
@Singleton
class MemoryCacheManager @Inject constructor(
    private val memoryCache: MemoryCache<String, Any>
) {

    /**
     * 设置当前文件目录
     *
     * @param fileDirectory 文件目录
     */
    fun setCurrentFileDirectory(fileDirectory: FileListInfo) {
        memoryCache.put(MemoryKey.MEMORY_KEY_CURRENT_FILE_DIRECTORY, fileDirectory)
    }

    /**
     * 获取当前文件目录
     */
    fun getCurrentFileDirectory(): FileListInfo? {
        // A null from the cache passes through the cast; a stored value that is not a FileListInfo
        // makes the cast throw ClassCastException.
        return memoryCache.get(MemoryKey.MEMORY_KEY_CURRENT_FILE_DIRECTORY) as FileListInfo?
    }

    /**
     * 设置 token
     */
    fun setAccessToken(accessToken: String) {
        memoryCache.put(MemoryKey.MEMORY_KEY_ACCESS_TOKEN, accessToken)
    }

    /**
     * 获取 token
     */
    fun getAccessToken(): String? {
        return memoryCache.get(MemoryKey.MEMORY_KEY_ACCESS_TOKEN) as String?
    }
}
