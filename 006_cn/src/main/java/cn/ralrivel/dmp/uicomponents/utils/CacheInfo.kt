/*
 * Holds one immutable snapshot of cache usage; the init block rejects out-of-range values at
 * construction, and the MB and percent getters derive display values from the stored bytes and
 * fraction.
 */
package cn.ralrivel.dmp.uicomponents.utils

/**
 * 缓存状态信息
 *
 * 用于报告图片缓存的当前使用情况，包括：
 * - 当前缓存大小
 * - 最大缓存容量
 * - 缓存使用百分比
 *
 * @property currentSize 当前缓存大小（字节）
 * @property maxSize 最大缓存容量（字节）
 * @property usagePercent 缓存使用百分比（0.0 - 1.0）
 */
data class CacheInfo(
    val currentSize: Long,
    val maxSize: Long,
    val usagePercent: Float
) {
    init {
        require(currentSize >= 0) { "currentSize must be non-negative" }
        require(maxSize > 0) { "maxSize must be positive" }
        // usagePercent is a fraction, not a percent: 0.5 passes and formats as "50.0%", while 50f
        // throws IllegalArgumentException.
        require(usagePercent in 0f..1f) { "usagePercent must be between 0.0 and 1.0" }
    }

    /**
     * 获取当前缓存大小（MB）
     */
    val currentSizeMB: Float
        get() = currentSize / 1024f / 1024f

    /**
     * 获取最大缓存容量（MB）
     */
    val maxSizeMB: Float
        get() = maxSize / 1024f / 1024f

    /**
     * 获取使用百分比（百分比字符串）
     */
    val usagePercentString: String
        get() = String.format("%.1f%%", usagePercent * 100)

    companion object {
        /**
         * 创建空的缓存信息（用于初始化或错误情况）
         */
        fun empty() = CacheInfo(0, 1, 0f)
    }
}
