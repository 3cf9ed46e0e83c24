package cn.ralrivel.dmp.developertools.core

import java.util.ArrayDeque
import timber.log.Timber

/**
 * 内存泄漏检测器
 *
 * 基于循环队列窗口计算斜率，判断内存使用是否持续增长
 * 检测 Java 堆和 Native 堆内存泄漏
 *
 * @param windowSize 窗口大小（采样点数量）
 * @param thresholdMbPerMin 增长阈值（MB/min）
 */
class MemoryLeakDetector(
    private val windowSize: Int = DEFAULT_WINDOW_SIZE,
    private val thresholdMbPerMin: Float = DEFAULT_THRESHOLD_MB_PER_MIN
) {

    companion object {
        private const val DEFAULT_WINDOW_SIZE = 20
        private const val DEFAULT_THRESHOLD_MB_PER_MIN = 1.0f
        private const val MIN_SAMPLES_FOR_DETECTION = 5 // 最少需要 5 个采样点才计算
    }

    // 滑动窗口队列 - Java 堆内存
    private val javaHeapSamples = ArrayDeque<Long>(windowSize)

    // 滑动窗口队列 - Native 堆内存
    private val nativeHeapSamples = ArrayDeque<Long>(windowSize)

    // 时间戳队列 - 用于计算斜率
    private val sampleTimestamps = ArrayDeque<Long>(windowSize)

    /**
     * 添加一个内存采样点
     *
     * @param javaHeap Java 堆内存使用（字节）
     * @param nativeHeap Native 堆内存使用（字节）
     */
    fun addSample(javaHeap: Long, nativeHeap: Long) {
        val now = System.currentTimeMillis()

        // 如果窗口已满，移除最旧的样本
        if (javaHeapSamples.size >= windowSize) {
            javaHeapSamples.removeFirst()
            nativeHeapSamples.removeFirst()
            sampleTimestamps.removeFirst()
        }

        // 添加新样本
        javaHeapSamples.addLast(javaHeap)
        nativeHeapSamples.addLast(nativeHeap)
        sampleTimestamps.addLast(now)
    }

    /**
     * 检测 Java 堆内存泄漏
     *
     * @return Java 堆内存增长趋势（MB/min）
     */
    fun detectJavaHeapLeak(): Float {
        return calculateSlope(javaHeapSamples)
    }

    /**
     * 检测 Native 堆内存泄漏
     *
     * @return Native 堆内存增长趋势（MB/min）
     */
    fun detectNativeHeapLeak(): Float {
        return calculateSlope(nativeHeapSamples)
    }

    /**
     * 判断是否存在疑似内存泄漏
     *
     * @return 如果 Java 堆或 Native 堆的增长率超过阈值，返回 true
     */
    fun isMemoryLeakSuspected(): Boolean {
        val javaHeapSlope = detectJavaHeapLeak()
        val nativeHeapSlope = detectNativeHeapLeak()

        return javaHeapSlope > thresholdMbPerMin || nativeHeapSlope > thresholdMbPerMin
    }

    /**
     * 获取内存增长趋势
     *
     * @return Java 堆或 Native 堆的最大增长趋势（MB/min）
     */
    fun getMemoryGrowthTrend(): Float {
        val javaHeapSlope = detectJavaHeapLeak()
        val nativeHeapSlope = detectNativeHeapLeak()

        // Negative when both heaps shrank over the window.
        return maxOf(javaHeapSlope, nativeHeapSlope)
    }

    /**
     * 记录疑似泄漏警告
     *
     * 如果检测到内存泄漏，输出 Timber.w 警告
     */
    fun logLeakWarningIfNeeded() {
        val javaHeapSlope = detectJavaHeapLeak()
        val nativeHeapSlope = detectNativeHeapLeak()

        if (javaHeapSlope > thresholdMbPerMin) {
            Timber.w("⚠️ 疑似 Java 内存泄漏 - Java Heap 每分钟增长 %.2f MB", javaHeapSlope)
        }

        if (nativeHeapSlope > thresholdMbPerMin) {
            Timber.w("⚠️ 疑似 Native 内存泄漏 - Native Heap 每分钟增长 %.2f MB", nativeHeapSlope)
        }
    }

    /**
     * 计算滑动窗口的斜率
     *
     * 用窗口首尾两个采样点计算内存使用随时间的增长率
     *
     * @param samples 内存采样数据
     * @return 斜率（MB/min），正值表示增长
     */
    private fun calculateSlope(samples: ArrayDeque<Long>): Float {
        // With a windowSize below 5 this always returns 0, so no leak is ever reported.
        if (samples.size < MIN_SAMPLES_FOR_DETECTION) {
            return 0f // 样本不足，无法计算
        }

        // 取窗口首尾的采样值和时间戳
        val firstValue = samples.first()
        val lastValue = samples.last()
        // All three deques are added to and trimmed together, so this shared timestamp deque lines
        // up with whichever heap deque was passed in.
        val firstTime = sampleTimestamps.first()
        val lastTime = sampleTimestamps.last()

        // 时间跨度（分钟）
        val timeSpanMin = (lastTime - firstTime) / 60000f
        // A zero span (samples within one millisecond) or a negative one (wall clock set back)
        // yields 0 instead of dividing by zero or flipping the sign.
        if (timeSpanMin <= 0f) {
            return 0f
        }

        // 内存变化量（字节）
        val memoryDeltaBytes = lastValue - firstValue

        // 转换为 MB 并计算斜率（MB/min）
        val memoryDeltaMb = memoryDeltaBytes / (1024f * 1024f)
        // Only the window's first and last samples count: 10 MB more over 120000 ms gives 5
        // MB/min.
        val slope = memoryDeltaMb / timeSpanMin

        return slope
    }

    /**
     * 重置检测器，清除所有历史数据
     */
    fun reset() {
        javaHeapSamples.clear()
        nativeHeapSamples.clear()
        sampleTimestamps.clear()
    }
}
