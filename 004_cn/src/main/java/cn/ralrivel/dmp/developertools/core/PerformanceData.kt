package cn.ralrivel.dmp.developertools.core

/**
 * 性能数据数据类
 *
 * @param cpuUsage CPU使用率（百分比）
 * @param memoryUsage 内存使用量（字节）
 * @param frameRate FPS帧率
 * @param recompositionCount 重组次数
 * @param javaHeapUsage Java 堆内存使用（字节）
 * @param nativeHeapUsage Native 堆内存使用（字节）
 * @param dalvikHeapUsage Dalvik 堆内存使用（字节）
 * @param memoryGrowthTrend 内存增长趋势（MB/min）
 * @param isMemoryLeakSuspected 是否疑似内存泄漏
 * @param gcCount GC 触发次数
 * @param objectAllocCount 对象分配数
 * @param objectAllocSize 对象分配总大小（字节）
 * @param threadCount 活跃线程数
 * @param mainThreadBlockTimeMs 主线程阻塞时间（毫秒）
 * @param networkTxBytes 网络发送总字节数
 * @param networkRxBytes 网络接收总字节数
 * @param networkTxRate 网络发送速率（字节/秒）
 * @param networkRxRate 网络接收速率（字节/秒）
 */
data class PerformanceData(
    val cpuUsage: Float = 0f,
    val memoryUsage: Long = 0L,
    val frameRate: Float = 0f,
    val recompositionCount: Long = 0L,
    val javaHeapUsage: Long = 0L,
    val nativeHeapUsage: Long = 0L,
    val dalvikHeapUsage: Long = 0L,
    val memoryGrowthTrend: Float = 0f,
    val isMemoryLeakSuspected: Boolean = false,
    // GC、对象分配、线程与网络指标
    val gcCount: Long = 0L,
    val objectAllocCount: Long = 0L,
    val objectAllocSize: Long = 0L,
    val threadCount: Int = 0,
    val mainThreadBlockTimeMs: Long = 0L,
    val networkTxBytes: Long = 0L,
    val networkRxBytes: Long = 0L,
    val networkTxRate: Float = 0f,
    val networkRxRate: Float = 0f,
    // 帧率细节指标
    val jankFrameCount: Int = 0,
    val maxFrameTimeMs: Long = 0L,
    // 重组速率
    val recompositionRate: Float = 0f,
    // 存储空间
    val internalStorageFree: Long = 0L,
    val externalStorageFree: Long = 0L
)
