package cn.ralrivel.dmp.common

import android.util.LruCache

/**
 * 通用内存缓存
 *
 * 基于 LruCache 封装，支持任意键值对。
 * 缓存大小为最大可用内存（KB）的 1/8。
 */
class MemoryCache<K : Any, V : Any> {

    private val cache: LruCache<K, V> = LruCache(maxSize)

    /**
     * 获取缓存值
     * @param key 缓存键
     * @return 缓存值，不存在时返回 null
     */
    fun get(key: K): V? {
        return cache.get(key)
    }

    /**
     * 设置缓存值
     * @param key 缓存键
     * @param value 缓存值
     */
    fun put(key: K, value: V) {
        cache.put(key, value)
    }

    /**
     * 移除缓存值
     * @param key 缓存键
     */
    fun remove(key: K) {
        cache.remove(key)
    }

    /**
     * 清空所有缓存
     */
    fun clear() {
        cache.evictAll()
    }

    companion object {
        /**
         * LruCache counts each entry as 1 unless sizeOf is overridden, so this caps the entry
         * count. For example, a 512 MB heap allows 65536 entries.
         */
        private val maxSize = (Runtime.getRuntime().maxMemory() / 1024).toInt() / 8
    }
}
