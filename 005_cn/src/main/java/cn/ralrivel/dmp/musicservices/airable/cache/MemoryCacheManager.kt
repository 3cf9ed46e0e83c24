/*
 * Passes PageArguments between screens through a shared MemoryCache under one fixed key, used as a
 * read-once slot.
 */
package cn.ralrivel.dmp.musicservices.airable.cache

import cn.ralrivel.dmp.common.MemoryCache
import cn.ralrivel.dmp.musicservices.airable.data.PageArguments
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 内存缓存管理器，负责缓存和读取临时数据。
 */
@Singleton
class MemoryCacheManager @Inject constructor(
    private val memoryCache: MemoryCache<String, Any>
) {
    /**
     * 保存页面参数到缓存
     */
    fun setPageArguments(pageArguments: PageArguments) {
        memoryCache.put("MEMORY_KEY_PAGE_ARGUMENTS_AIRABLE", pageArguments)
    }

    /**
     * 从缓存获取页面参数，读取后即清除
     */
    fun getPageArguments(): PageArguments? {
        // The nullable cast gives null when nothing is stored but throws ClassCastException for
        // another type under this key. A successful read clears the entry, so a second call
        // returns null.
        val pageArguments = memoryCache.get("MEMORY_KEY_PAGE_ARGUMENTS_AIRABLE") as PageArguments?
        clearPageArguments()
        return pageArguments
    }

    /**
     * 清除页面参数缓存
     */
    fun clearPageArguments() {
        memoryCache.remove("MEMORY_KEY_PAGE_ARGUMENTS_AIRABLE")
    }
}
