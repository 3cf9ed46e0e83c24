/*
 * Replaces Glide's default setup when Glide starts. applyOptions first calls
 * calculateMemoryCacheSize to size an LRU memory cache from a share of the heap limit. It then
 * puts a size-capped disk LRU cache in a subdirectory of the external cache directory, falling
 * back to the internal cache directory when there is none, and sets default request options.
 * Turning manifest parsing off leaves this module as the configuration source.
 */
package cn.ralrivel.dmp.uicomponents.config

import android.content.Context
import android.util.Log
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import java.io.File
import timber.log.Timber

/**
 * Glide 全局配置模块
 *
 * 通过继承 AppGlideModule 并添加 @GlideModule 注解，替换 Glide 的默认配置：
 * 1. 关闭 manifest 解析
 * 2. 自定义磁盘缓存目录与大小
 * 3. 自定义 LRU 内存缓存大小
 */
@GlideModule
class DmpGlideModule : AppGlideModule() {

    /**
     * Shared by applyOptions and calculateMemoryCacheSize; the memory bounds are in MB and become
     * bytes only in the final return.
     */
    companion object {
        /** 磁盘缓存大小：250 MB */
        const val DISK_CACHE_SIZE_BYTES = 250L * 1024 * 1024

        /** 磁盘缓存目录名 */
        const val DISK_CACHE_DIR = "glide_image_cache"

        /** 内存缓存占可用内存的比例 */
        const val MEMORY_CACHE_RATIO = 0.25f

        /** 内存缓存最小值（MB） */
        const val MEMORY_CACHE_MIN_MB = 32

        /** 内存缓存最大值（MB） */
        const val MEMORY_CACHE_MAX_MB = 256
    }

    /**
     * Returning false stops Glide from scanning the manifest for older module declarations.
     */
    override fun isManifestParsingEnabled(): Boolean = false

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // 计算合适的内存缓存大小（字节）
        val memoryCacheSize = calculateMemoryCacheSize(context)

        // 配置内存缓存
        builder.setMemoryCache(LruResourceCache(memoryCacheSize.toLong()))

        // 配置磁盘缓存
        val diskCacheDir = File(context.externalCacheDir ?: context.cacheDir, DISK_CACHE_DIR)
        // The factory gets the absolute path and the byte cap, and the least recently used entries
        // are evicted once 250 MB is exceeded.
        builder.setDiskCache(
            DiskLruCacheFactory(
                diskCacheDir.absolutePath,
                DISK_CACHE_SIZE_BYTES
            )
        )

        // 默认请求选项
        val defaultRequestOptions = RequestOptions()
            .format(DecodeFormat.PREFER_ARGB_8888)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .skipMemoryCache(false)

        // These apply to every request that doesn't set its own; ARGB_8888 keeps full colour and
        // alpha, and AUTOMATIC lets Glide choose what to store by data source.
        builder.setDefaultRequestOptions(defaultRequestOptions)

        // 配置日志级别（已安装 Timber 日志树时打开详细日志）
        if (Timber.treeCount > 0) {
            // Verbose Glide logging is turned on only when at least one Timber tree has been
            // planted.
            builder.setLogLevel(Log.DEBUG)
        }

        Timber.d("Glide configured: memoryCache=${memoryCacheSize / 1024 / 1024}MB, diskCache=250MB, diskCacheDir=${diskCacheDir.absolutePath}")
    }

    /**
     * 计算合适的内存缓存大小
     * 基于最大可用内存的百分比，并限制在合理范围内
     */
    private fun calculateMemoryCacheSize(context: Context): Int {
        // 构建 MemorySizeCalculator（结果未被使用）
        val calculator = MemorySizeCalculator.Builder(context)
            .setMemoryCacheScreens(2f)
            .build()

        // Runtime.maxMemory() 返回应用可用的最大内存（字节）
        val maxMemoryMB = Runtime.getRuntime().maxMemory() / 1024 / 1024
        // Worked numbers: a 512 MB heap limit gives 128 MB; 96 MB gives 24, raised to 32; 2048 MB
        // gives 512, capped at 256.
        val calculatedSizeMB = (maxMemoryMB * MEMORY_CACHE_RATIO).toInt()

        val finalSizeMB = calculatedSizeMB
            .coerceIn(MEMORY_CACHE_MIN_MB, MEMORY_CACHE_MAX_MB)

        Timber.d("Memory cache size calculated: maxMemory=${maxMemoryMB}MB, calculated=${calculatedSizeMB}MB, final=${finalSizeMB}MB")

        // Converts to bytes as an Int; the 256 MB ceiling is 268,435,456 bytes, which fits in Int.
        return finalSizeMB * 1024 * 1024
    }
}
