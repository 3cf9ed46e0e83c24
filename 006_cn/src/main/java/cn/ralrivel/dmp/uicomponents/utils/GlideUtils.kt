package cn.ralrivel.dmp.uicomponents.utils

import android.content.Context
import com.bumptech.glide.Glide
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Glide 图片加载工具类
 * 提供 Glide 框架特定的功能和公共逻辑
 *
 * 功能：
 * - 路径处理辅助方法
 * - 缓存键生成
 * - 缓存清理操作
 * - 缓存信息查看
 */
object GlideUtils {

    // ==================== 路径处理辅助方法 ====================

    /**
     * 获取Glide最终传递的模型路径
     * 处理本地文件路径等特殊情况
     *
     * @param model 原始模型（String 类型表示路径或 URL）
     * @return 处理后的模型，可直接传递给 Glide
     */
    fun getFinalModel(model: Any?): Any? {
        // Only an absolute path that exists becomes a File. A missing one stays a String. Strings
        // are not trimmed here.
        return when (model) {
            is String -> {
                when {
                    // 远程 URL：原样返回
                    model.startsWith("http://") || model.startsWith("https://") -> {
                        model
                    }

                    // 本地文件路径（以 / 开头）：转换为 File 对象
                    model.startsWith("/") -> {
                        val file = File(model)
                        if (file.exists()) {
                            file
                        } else {
                            // 文件不存在，返回原始字符串
                            model
                        }
                    }

                    // 其他情况：原样返回
                    else -> {
                        model
                    }
                }
            }

            // 非 String 类型：原样返回
            else -> {
                model
            }
        }
    }

    // ==================== 缓存管理方法 ====================

    /**
     * 生成缓存键，格式为 "模型_宽x高"
     *
     * @param model 图片模型
     * @param width 图片宽度
     * @param height 图片高度
     * @return 缓存键字符串
     */
    fun generateCacheKey(model: Any?, width: Int, height: Int): String {
        // For example, "a.png", 100 and 200 give "a.png_100x200", and a null model gives
        // "null_100x200".
        return "${model}_${width}x${height}"
    }

    /**
     * 清除内存缓存
     * 清空 Glide 的内存缓存
     *
     * @param context Context
     */
    fun clearMemoryCache(context: Context) {
        try {
            // Glide requires clearMemory on the main thread. Failures are only logged and never
            // rethrown.
            Glide.get(context).clearMemory()
            Timber.d("Memory cache cleared")
        } catch (e: Exception) {
            Timber.e(e, "Failed to clear memory cache")
        }
    }

    /**
     * 清除磁盘缓存
     * 清空 Glide 的磁盘缓存，在 IO 线程执行
     *
     * @param context Context
     */
    suspend fun clearDiskCache(context: Context) {
        // Glide's clearDiskCache must not run on the main thread, hence the IO dispatcher.
        withContext(Dispatchers.IO) {
            try {
                Glide.get(context).clearDiskCache()
                Timber.d("Disk cache cleared")
            } catch (e: Exception) {
                Timber.e(e, "Failed to clear disk cache")
            }
        }
    }

    /**
     * 清除所有缓存
     * 同时清除内存缓存和磁盘缓存
     *
     * @param context Context
     */
    suspend fun clearAllCache(context: Context) {
        // Memory is cleared on the caller's thread before switching to IO, so this should be
        // called from the main thread.
        clearMemoryCache(context)
        clearDiskCache(context)
        Timber.d("All cache cleared")
    }

    /**
     * 获取内存缓存信息
     * 根据应用可用内存计算 Glide 内存缓存大小
     *
     * @param context Context
     * @return CacheInfo 缓存信息
     */
    fun getMemoryCacheInfo(context: Context): CacheInfo {
        return try {
            // For a 512 MB heap, 25% is 128 MB, which is within 32..256, giving 134217728 bytes. A
            // 64 MB heap gives 16, which is raised to 32 MB.
            val maxMemory = Runtime.getRuntime().maxMemory() / 1024 / 1024  // MB
            val calculatedSize = (maxMemory * 0.25f).toInt()  // 25% 作为缓存大小
            val maxSize = calculatedSize.coerceIn(32, 256) * 1024L * 1024L  // 限制在 32-256 MB 之间

            // Glide没有暴露内存缓存的当前大小，当前值按 0 计
            CacheInfo(0L, maxSize, 0f)
        } catch (e: Exception) {
            Timber.e(e, "Failed to get memory cache info")
            CacheInfo.empty()
        }
    }

    /**
     * 获取磁盘缓存信息
     * 通过计算缓存目录大小获取磁盘缓存使用情况
     * 最大容量按 250MB 计算
     *
     * @param context Context
     * @return CacheInfo 缓存信息
     */
    fun getDiskCacheInfo(context: Context): CacheInfo {
        return try {
            // If externalCacheDir is null, File treats the child as a relative path, which
            // normally does not exist and gives size 0.
            val cacheDir = File(context.externalCacheDir, "glide_image_cache")
            val currentSize = calculateDirSize(cacheDir)
            val maxSize = 250 * 1024 * 1024L  // 250MB
            // 300 MB on disk gives 1.2, which is clamped to 1.0 so the CacheInfo check does not
            // throw.
            val usagePercent = if (maxSize > 0) currentSize.toFloat() / maxSize else 0f

            CacheInfo(currentSize, maxSize, usagePercent.coerceIn(0f, 1f))
        } catch (e: Exception) {
            Timber.e(e, "Failed to get disk cache info")
            CacheInfo.empty()
        }
    }

    /**
     * 递归计算目录大小
     * @param dir 要计算的目录
     * @return 目录的总大小（字节）
     */
    private fun calculateDirSize(dir: File): Long {
        // A missing path or a regular file gives 0. listFiles returns null on an I/O error, and
        // that directory then adds nothing.
        if (!dir.exists() || !dir.isDirectory) return 0L
        var size = 0L
        dir.listFiles()?.forEach { file ->
            size += if (file.isDirectory) {
                calculateDirSize(file)
            } else {
                file.length()
            }
        }
        return size
    }
}
