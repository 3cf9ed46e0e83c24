/*
 * Samples this process's CPU, memory, GC, thread, network, storage, frame and main-thread latency
 * figures and publishes them as one immutable snapshot through a StateFlow. A coroutine on
 * Dispatchers.Default samples every 500 ms. On the main thread, a Choreographer callback and a
 * Handler ping loop write frame and latency figures into fields that the sampler reads.
 * startMonitoring resets every delta baseline, raises the monitoring flag and then starts all
 * three loops; stopMonitoring lowers the flag, which each loop checks before it runs again. CPU,
 * network and GC figures are deltas against the previous sample, so the first sample after a start
 * reports 0 for them.
 */
package cn.ralrivel.dmp.developertools.core

import android.content.Context
import android.net.TrafficStats
import android.os.Debug
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.os.SystemClock
import android.system.Os
import android.system.OsConstants
import android.view.Choreographer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonSkippableComposable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.Snapshot
import java.io.BufferedReader
import java.io.FileReader
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * 性能监控工具
 * 收集 CPU、内存、FPS 等性能数据
 */
class PerformanceMonitor(private val context: Context) {

    /**
     * Holds the latest snapshot, which updatePerformanceData replaces as a whole each cycle, so
     * collectors see every metric change together.
     */
    private val _performanceData = MutableStateFlow(PerformanceData())
    val performanceData: StateFlow<PerformanceData> = _performanceData.asStateFlow()

    /**
     * Read by the sampler loop, the frame callback and the ping runnable; setting it to false is
     * what ends all three loops.
     */
    private val _isMonitoring = MutableStateFlow(false)
    val isMonitoring: StateFlow<Boolean> = _isMonitoring.asStateFlow()

    // 日志记录开关
    private val _loggingEnabled = MutableStateFlow(false)
    val loggingEnabled: StateFlow<Boolean> = _loggingEnabled.asStateFlow()

    /**
     * The handle for the single sampler loop; startMonitoring refuses to launch another while the
     * flag is set, and stopMonitoring cancels it.
     */
    private var monitoringJob: Job? = null

    // 主线程阻塞检测相关
    private val mainHandler = Handler(Looper.getMainLooper())
    
    // Choreographer 帧率监控
    private var choreographer: Choreographer? = null

    // 内存泄漏检测器
    private val memoryLeakDetector = MemoryLeakDetector()

    // 帧率监控相关变量
    private val lastFrameTimeNanos = AtomicLong(0)
    /**
     * Frames counted since lastSecondTime; doFrame turns this into the fps value once at least
     * 1000 ms of wall-clock time has passed.
     */
    private val frameCount = AtomicInteger(0)
    private val lastSecondTime = AtomicLong(System.currentTimeMillis())
    /**
     * The frame count of the last completed window, written on the main thread and read by the
     * sampler thread.
     */
    private val currentFrameRate = AtomicLong(0)
    /**
     * Total jank frames of the last completed window; the sampler reads the running
     * currentSecondJankCount instead.
     */
    private val jankFrameCount = AtomicInteger(0)
    private val maxFrameTimeMs = AtomicLong(0)
    private val currentSecondJankCount = AtomicInteger(0)

    // 重组计数器
    private val _recompositionCount = MutableStateFlow(0L)
    val recompositionCount: StateFlow<Long> = _recompositionCount.asStateFlow()
    /**
     * The total recomposition count at the previous sample, used as the baseline for the
     * per-second rate.
     */
    private var lastRecompositionCount = 0L

    // CPU 计算相关变量
    private var prevAppCpuTime = 0L
    /**
     * A value of 0 tells getCpuUsage that no baseline exists yet, so that call only primes the
     * baselines.
     */
    private var prevTotalCpuTime = 0L

    // 网络流量相关变量
    private var prevNetworkTxBytes = 0L
    private var prevNetworkRxBytes = 0L
    /**
     * A value of 0 in either the byte or the time baseline makes getNetworkData prime the
     * baselines instead of computing a rate.
     */
    private var lastNetworkSampleTime = 0L

    // 主线程阻塞检测相关变量
    private var mainThreadBlockPostTime = 0L
    /**
     * Written on the main thread by the ping loop and copied into each snapshot by the sampler
     * thread.
     */
    private var lastMainThreadBlockTimeMs = 0L

    // GC 统计相关变量
    private var prevGcCount = 0L
    private var prevAllocCount = 0L
    /**
     * Global Debug counters from the previous sample; 0 means unprimed, and getMemoryDetail then
     * reports a delta of 0.
     */
    private var prevAllocSize = 0L

    // 存储计数器
    private var storageUpdateCounter = 0

    companion object {
        private const val UPDATE_INTERVAL_MS = 500L  // 每 500ms 更新一次
        private const val STORAGE_UPDATE_INTERVAL = 10  // 存储信息每 10 次更新一次（约 5 秒）
        private const val JANK_FRAME_THRESHOLD_MS = 32L  // 卡顿帧阈值（ms）
        private const val MAIN_THREAD_CHECK_INTERVAL_MS = 200L  // 主线程阻塞检测间隔
        /**
         * Compared with blockTime, which already has the 200 ms interval removed, so a warning
         * needs the ping to wait more than 300 ms in the queue.
         */
        private const val ANR_WARNING_THRESHOLD_MS = 100L  // ANR 警告阈值
    }

    /**
     * 主线程阻塞检测 Runnable
     */
    private val mainThreadBlockRunnable = object : Runnable {
        // Runs on the main thread 200 ms after being scheduled, stamps the time and queues a probe
        // behind whatever else is already waiting on the main looper.
        override fun run() {
            if (!_isMonitoring.value) return
            mainThreadBlockPostTime = System.currentTimeMillis()
            mainHandler.post {
                val executeTime = System.currentTimeMillis()
                // The probe is posted at once, so the wait is pure queue latency minus the
                // interval: a probe that runs 350 ms later gives 150 ms, and one that runs after
                // 120 ms gives a negative value, which is stored as 0.
                val blockTime = executeTime - mainThreadBlockPostTime - MAIN_THREAD_CHECK_INTERVAL_MS
                
                // 更新最新的主线程阻塞时间
                lastMainThreadBlockTimeMs = if (blockTime > 0) blockTime else 0L
                
                // 阻塞超过警告阈值时记录警告
                if (blockTime > ANR_WARNING_THRESHOLD_MS && _loggingEnabled.value) {
                    Timber.w("⚠️ 主线程阻塞 %d ms (接近ANR阈值)", blockTime)
                }
                
                // Inside the lambda, `this` is the enclosing Runnable, so the next ping is
                // scheduled 200 ms after the probe runs; the chain ends when run() sees the flag
                // cleared.
                mainHandler.postDelayed(this, MAIN_THREAD_CHECK_INTERVAL_MS)
            }
        }
    }

    /**
     * Choreographer 帧回调
     * 统计每秒帧数、卡顿帧数和最大帧耗时
     */
    private val frameCallback = object : Choreographer.FrameCallback {
        // Runs on the main thread once per vsync; frame duration is the gap between consecutive
        // vsync timestamps, not the time spent drawing.
        override fun doFrame(frameTimeNanos: Long) {
            if (!_isMonitoring.value) return

            // After a reset this is 0, so the first frame only records its timestamp; a gap of
            // 16,666,667 ns later becomes 16 ms by integer division, and a 50 ms gap counts as
            // jank.
            val lastNanos = lastFrameTimeNanos.get()
            if (lastNanos != 0L) {
                frameCount.incrementAndGet()

                // 计算帧耗时
                val frameTimeMs = (frameTimeNanos - lastNanos) / 1_000_000

                // 记录最大帧耗时
                if (frameTimeMs > maxFrameTimeMs.get()) {
                    maxFrameTimeMs.set(frameTimeMs)
                }

                // 检测卡顿（>32ms 视为卡顿）
                if (frameTimeMs > JANK_FRAME_THRESHOLD_MS) {
                    currentSecondJankCount.incrementAndGet()
                }
            }
            lastFrameTimeNanos.set(frameTimeNanos)

            // 每秒统计一次
            val currentTime = System.currentTimeMillis()
            val lastTime = lastSecondTime.get()
            // The window is measured by wall clock, so a window that closes after 1100 ms with 66
            // frames still reports 66 fps; the per-frame counters restart together when it closes.
            if (currentTime - lastTime >= 1000) {
                val fps = frameCount.get()
                currentFrameRate.set(fps.toLong())

                // 更新卡顿帧数
                jankFrameCount.set(currentSecondJankCount.get())
                currentSecondJankCount.set(0)

                // 重置最大帧耗时
                maxFrameTimeMs.set(0)

                frameCount.set(0)
                lastSecondTime.set(currentTime)
            }

            // The callback fires only once per post, so it re-registers itself; after
            // stopFrameRateMonitoring sets choreographer to null, this call does nothing and the
            // loop stops.
            choreographer?.postFrameCallback(this)
        }
    }

    /**
     * 启动性能监控
     */
    fun startMonitoring() {
        // A second call while monitoring is running would otherwise launch a second sampler loop
        // and a second ping chain.
        if (_isMonitoring.value) {
            Timber.d("性能监控已在运行")
            return
        }

        // 重置 CPU 计算变量
        prevAppCpuTime = 0L
        // Zeroing the baselines makes the first sample after a restart prime them, instead of
        // computing a delta across the whole stopped gap.
        prevTotalCpuTime = 0L

        // 重置网络流量变量
        prevNetworkTxBytes = 0L
        prevNetworkRxBytes = 0L
        lastNetworkSampleTime = 0L

        // 重置 GC 统计变量
        prevGcCount = 0L
        prevAllocCount = 0L
        prevAllocSize = 0L

        // 重置重组计数相关变量
        lastRecompositionCount = 0L

        // 重置存储计数器
        storageUpdateCounter = 0

        // 重置内存泄漏检测器
        memoryLeakDetector.reset()

        // Raised before anything is launched, because the loop condition and both main-thread
        // callbacks return at once while it is false.
        _isMonitoring.value = true
        Timber.d("开始性能监控")

        // A new scope is created on each start; only the Job is kept, and cancelling it interrupts
        // the delay between samples.
        monitoringJob = CoroutineScope(Dispatchers.Default).launch {
            while (_isMonitoring.value) {
                updatePerformanceData()
                delay(UPDATE_INTERVAL_MS)
            }
        }

        // 开始监控帧率
        startFrameRateMonitoring()
        
        // 开始主线程阻塞检测
        startMainThreadBlockDetection()
    }

    /**
     * 停止性能监控
     */
    fun stopMonitoring() {
        // Stopping when already stopped is a no-op, so repeated calls cannot post extra removals.
        if (!_isMonitoring.value) return

        // Cleared first, so the ping and frame loops stop even if the removal posted below has not
        // run yet.
        _isMonitoring.value = false
        Timber.d("停止性能监控")
        monitoringJob?.cancel()
        monitoringJob = null

        // This posts the removal to the main thread, so it finishes after this method returns.
        stopFrameRateMonitoring()
        stopMainThreadBlockDetection()
    }

    /**
     * 设置日志记录开关
     *
     * @param enabled true=启用日志，false=禁用日志
     */
    fun setLoggingEnabled(enabled: Boolean) {
        _loggingEnabled.value = enabled
        Timber.d("日志记录${if (enabled) "启用" else "禁用"}")
    }

    /**
     * 递增重组计数器
     */
    fun incrementRecompositionCount() {
        // update retries its read-modify-write on contention, so increments from concurrent
        // callers are not lost.
        _recompositionCount.update { count -> count + 1 }
    }

    /**
     * 重置重组计数器
     */
    fun resetRecompositionCount() {
        _recompositionCount.value = 0L
    }

    /**
     * 更新性能数据
     */
    private suspend fun updatePerformanceData() {
        // Each getter advances its own baseline, so calling them anywhere else would shorten the
        // interval behind the next delta.
        val cpuUsage = getCpuUsage()
        val memoryDetail = getMemoryDetail()
        val threadCount = getThreadCount()
        val networkData = getNetworkData()
        val fps = currentFrameRate.get().toFloat()
        // These are the running jank count and maximum of the frame window still in progress, not
        // the totals of the last completed window.
        val jankFrames = currentSecondJankCount.get()
        val maxFrameTime = maxFrameTimeMs.get()

        // 更新内存泄漏检测器数据
        memoryLeakDetector.addSample(memoryDetail.javaHeap, memoryDetail.nativeHeap)
        
        // 检查内存泄漏疑似
        val isLeakSuspected = memoryLeakDetector.isMemoryLeakSuspected()
        val memoryGrowthTrend = memoryLeakDetector.getMemoryGrowthTrend()
        
        // 如果检测到泄漏，记录警告
        if (_loggingEnabled.value && isLeakSuspected) {
            memoryLeakDetector.logLeakWarningIfNeeded()
        }

        // 计算重组频率
        val recompositionRate = calculateRecompositionRate()

        // 更新存储信息（每 10 次更新一次，避免频繁 IO）
        var internalStorageFree = 0L
        var externalStorageFree = 0L
        // Starts at 0 after a reset, so storage is first read on the 10th sample; until then the
        // snapshot carries whatever values it already held.
        storageUpdateCounter++
        if (storageUpdateCounter >= STORAGE_UPDATE_INTERVAL) {
            storageUpdateCounter = 0
            val storageInfo = getStorageInfo()
            internalStorageFree = storageInfo.internalFree
            externalStorageFree = storageInfo.externalFree
        } else {
            // 保持上一次的值
            internalStorageFree = _performanceData.value.internalStorageFree
            externalStorageFree = _performanceData.value.externalStorageFree
        }

        // The arguments are positional, so they must follow PerformanceData's constructor order
        // exactly; several adjacent arguments share a type, and a reordering there would swap
        // values without any compile error.
        _performanceData.update { current ->
            current.copy(
                // CPU
                cpuUsage,
                // 总内存 PSS
                memoryDetail.totalPss,
                // FPS
                fps,
                // 重组总次数
                _recompositionCount.value,
                // 高级内存指标
                memoryDetail.javaHeap,
                memoryDetail.nativeHeap,
                memoryDetail.dalvikHeap,
                memoryGrowthTrend,
                isLeakSuspected,
                // GC 统计
                memoryDetail.gcCount,
                memoryDetail.allocCount,
                memoryDetail.allocSize,
                // 线程统计
                threadCount,
                // 主线程监控
                lastMainThreadBlockTimeMs,
                // 网络监控
                networkData.txBytes,
                networkData.rxBytes,
                networkData.txRate,
                networkData.rxRate,
                // 卡顿相关
                jankFrames,
                maxFrameTime,
                // 重组频率
                recompositionRate,
                // 存储信息
                internalStorageFree,
                externalStorageFree
            )
        }

        // 日志开关控制：只有在启用时才记录日志
        if (_loggingEnabled.value) {
            // The byte counts are divided by 1024 * 1024 with integer division, so the logged MB
            // values are truncated (for example, 157,286,399 bytes logs as 149).
            Timber.d(
                "性能数据 - CPU:%.1f%% | Java:%dMB Native:%dMB PSS:%dMB | GC:%d | 线程:%d | FPS:%.0f 卡顿:%d | 重组:%.1f/s | ↑%.1f ↓%.1fKB/s | 泄漏:%s",
                cpuUsage,
                memoryDetail.javaHeap / (1024 * 1024),
                memoryDetail.nativeHeap / (1024 * 1024),
                memoryDetail.totalPss / (1024 * 1024),
                memoryDetail.gcCount,
                threadCount,
                fps,
                jankFrames,
                recompositionRate,
                networkData.txRate,
                networkData.rxRate,
                if (isLeakSuspected) "⚠️疑似" else "正常"
            )
        }
    }

    /**
     * 计算重组频率（次/秒）
     *
     * @return 每秒重组次数
     */
    private fun calculateRecompositionRate(): Float {
        val currentCount = _recompositionCount.value
        // If 30 recompositions happened since the last sample, the rate is 30 / 0.5 = 60 per
        // second; the baseline then moves to the current count.
        val delta = currentCount - lastRecompositionCount
        lastRecompositionCount = currentCount

        // UPDATE_INTERVAL_MS = 500ms，需转换为每秒
        return delta / (UPDATE_INTERVAL_MS / 1000f)
    }

    /**
     * 获取 CPU 使用率
     *
     * 使用 Process CPU Time 除以 Total CPU Time 计算，确保结果不超过 100%
     */
    private fun getCpuUsage(): Float {
        return try {
            val pid = android.os.Process.myPid()
            val totalCpuTime = readTotalCpuTime()
            val appCpuTime = readAppCpuTime(pid)

            // 首次调用，初始化
            if (prevAppCpuTime == 0L || prevTotalCpuTime == 0L) {
                // The first call after a reset primes both baselines and reports 0%, because there
                // is no interval to compare yet.
                prevAppCpuTime = appCpuTime
                prevTotalCpuTime = totalCpuTime
                return 0f
            }

            val appDelta = appCpuTime - prevAppCpuTime
            // Both values are cumulative clock ticks, so their growth over one interval gives the
            // app's share: app +5 and total +400 gives 1.25%. A zero total growth returns 0, and
            // the result is clamped to 0–100.
            val totalDelta = totalCpuTime - prevTotalCpuTime

            // 更新历史值
            prevAppCpuTime = appCpuTime
            prevTotalCpuTime = totalCpuTime

            // 避免除零
            if (totalDelta == 0L) {
                return 0f
            }

            // CPU 使用率 = 应用 CPU 时间 / 总 CPU 时间
            val cpuUsage = (appDelta.toFloat() / totalDelta.toFloat()) * 100f

            // 确保结果在 0-100% 范围内
            cpuUsage.coerceIn(0f, 100f)
        } catch (e: Exception) {
            Timber.e(e, "获取 CPU 使用率失败")
            0f
        }
    }

    /**
     * 读取 /proc/stat 中的 cpu 行，获取总 CPU 时间
     * 格式: cpu user nice system idle iowait irq softirq steal guest guest_nice
     */
    private fun readTotalCpuTime(): Long {
        return try {
            // Only the first line, the summed "cpu " line, is used; parts[0] is the label, so
            // indices 1..7 are summed, and "cpu 100 2 30 800 5 0 3 0 0 0" gives 940.
            BufferedReader(FileReader("/proc/stat")).use { reader ->
                val line = reader.readLine() ?: return 0L
                if (!line.startsWith("cpu ")) return 0L

                // 解析 cpu 行的各个字段
                val parts = line.trim().split("\\s+".toRegex())
                // parts[7] must exist, which needs the label plus seven numbers; a shorter line
                // counts as 0.
                if (parts.size >= 8) {
                    // 取 7 个字段：user, nice, system, idle, iowait, irq, softirq
                    (1..7).sumOf { parts[it].toLongOrNull() ?: 0L }
                } else {
                    0L
                }
            }
        } catch (e: Exception) {
            // Android 8 and later keep /proc/stat from apps; all cores' time since boot, in clock
            // ticks as there, stands in for its total.
            SystemClock.elapsedRealtime() * Os.sysconf(OsConstants._SC_CLK_TCK) / 1000 * Runtime.getRuntime().availableProcessors()
        }
    }

    /**
     * 读取 /proc/[pid]/stat，获取进程 CPU 时间
     * 字段 14: utime (用户态 CPU 时间)
     * 字段 15: stime (内核态 CPU 时间)
     */
    private fun readAppCpuTime(pid: Int): Long {
        return try {
            // The command name in parentheses can contain spaces and ')', so parsing starts after
            // the last ')'.
            BufferedReader(FileReader("/proc/$pid/stat")).use { reader ->
                val line = reader.readLine() ?: return 0L

                // 找到最后一个 ')' 的位置（进程名可能包含空格和括号）
                val closeParenIdx = line.lastIndexOf(')')
                if (closeParenIdx == -1) return 0L

                // 从 ')' 之后开始分割
                val afterComm = line.substring(closeParenIdx + 2)
                val fields = afterComm.trim().split("\\s+".toRegex())

                // 字段 14 和 15 在 ')' 之后的索引位置是 11 和 12
                val utime = fields.getOrNull(11)?.toLongOrNull() ?: 0L
                val stime = fields.getOrNull(12)?.toLongOrNull() ?: 0L

                // 字段 16 (cutime) 和 17 (cstime) 是子进程的 CPU 时间
                val cutime = fields.getOrNull(13)?.toLongOrNull() ?: 0L
                val cstime = fields.getOrNull(14)?.toLongOrNull() ?: 0L

                // 总时间 = 用户态 + 内核态 + 子进程用户态 + 子进程内核态
                utime + stime + cutime + cstime
            }
        } catch (e: Exception) {
            Timber.e(e, "读取 /proc/$pid/stat 失败")
            0L
        }
    }

    /**
     * 详细内存信息数据类（字节）
     */
    private data class MemoryDetail(
        val totalPss: Long = 0,
        val javaHeap: Long = 0,
        val nativeHeap: Long = 0,
        val dalvikHeap: Long = 0,
        val gcCount: Long = 0,
        val allocCount: Long = 0,
        val allocSize: Long = 0
    )

    /**
     * 网络流量数据类
     */
    private data class NetworkData(
        val txBytes: Long = 0,
        val rxBytes: Long = 0,
        val txRate: Float = 0f,
        val rxRate: Float = 0f
    )

    /**
     * 获取详细内存信息
     *
     * 使用 Debug.MemoryInfo 获取更准确的内存数据：
     * - Total PSS: 总内存（含共享内存）
     * - Java Heap: Java 堆内存
     * - Native Heap: Native 堆内存
     * - GC 统计: GC 次数、对象分配统计
     */
    private fun getMemoryDetail(): MemoryDetail {
        /**
         * Fills a fresh Debug.MemoryInfo for this process; its PSS values are in KB and are
         * converted to bytes.
         */
        return try {
            val memoryInfo = Debug.MemoryInfo()
            Debug.getMemoryInfo(memoryInfo)

            // MemoryInfo 以 KB 为单位，转换为字节
            val totalPss = memoryInfo.totalPss.toLong() * 1024
            val nativePss = memoryInfo.nativePss.toLong() * 1024
            val dalvikPss = memoryInfo.dalvikPss.toLong() * 1024
            val otherPss = memoryInfo.otherPss.toLong() * 1024
            Debug.getNativeHeapAllocatedSize()

            // GC 统计（差值计算）
            val currentGcCount = Debug.getGlobalGcInvocationCount().toLong()
            // While the global count is still 0, every sample is treated as unprimed and reports
            // 0; once it is primed, 12 GCs followed by 15 GCs report 3.
            val gcCountDiff = if (prevGcCount == 0L) 0L else currentGcCount - prevGcCount
            prevGcCount = currentGcCount

            val currentAllocCount = Debug.getGlobalAllocCount().toLong()
            val allocCountDiff = if (prevAllocCount == 0L) 0L else currentAllocCount - prevAllocCount
            prevAllocCount = currentAllocCount

            val currentAllocSize = Debug.getGlobalAllocSize().toLong()
            val allocSizeDiff = if (prevAllocSize == 0L) 0L else currentAllocSize - prevAllocSize
            prevAllocSize = currentAllocSize

            // Both javaHeap and dalvikHeap take the Dalvik PSS, and nativeHeap takes the native
            // PSS; the GC and allocation fields are per-interval deltas.
            MemoryDetail(
                totalPss = totalPss,
                javaHeap = dalvikPss,
                nativeHeap = nativePss,
                dalvikHeap = dalvikPss,
                gcCount = gcCountDiff,
                allocCount = allocCountDiff,
                allocSize = allocSizeDiff
            )
        } catch (e: Exception) {
            Timber.e(e, "获取详细内存信息失败")
            MemoryDetail()
        }
    }

    /**
     * 获取线程数量
     *
     * 通过读取 /proc/[pid]/status 文件获取线程数
     */
    private fun getThreadCount(): Int {
        // Scans the status lines for "Threads:"; a line such as "Threads:\t42" splits into two
        // tokens and yields 42.
        return try {
            val pid = android.os.Process.myPid()
            BufferedReader(FileReader("/proc/$pid/status")).use { reader ->
                while (true) {
                    val line = reader.readLine() ?: break
                    if (line.startsWith("Threads:")) {
                        val parts = line.trim().split("\\s+".toRegex())
                        // Because use is inline, this return leaves getThreadCount directly and
                        // still closes the reader.
                        return parts.getOrNull(1)?.toIntOrNull() ?: 0
                    }
                }
            }
            // Reached only when no "Threads:" line exists.
            0
        } catch (e: Exception) {
            Timber.e(e, "获取线程数失败")
            0
        }
    }

    /**
     * 开始主线程阻塞检测
     */
    private fun startMainThreadBlockDetection() {
        // The first ping runs after one interval; run() then keeps the chain going by itself.
        mainHandler.postDelayed(mainThreadBlockRunnable, MAIN_THREAD_CHECK_INTERVAL_MS)
    }

    /**
     * 停止主线程阻塞检测
     */
    private fun stopMainThreadBlockDetection() {
        // This removes only a pending run(); a probe that is already queued still reschedules
        // run(), and that run returns because the flag is false.
        mainHandler.removeCallbacks(mainThreadBlockRunnable)
    }

    /**
     * 获取网络流量数据
     *
     * 使用 TrafficStats 获取当前应用的总上传/下载字节数，并计算实时速率
     *
     * @return NetworkData 包含总流量和速率信息
     */
    private fun getNetworkData(): NetworkData {
        return try {
            // Per-UID counters are cumulative totals; the rates below are in KB/s.
            val uid = context.applicationInfo.uid
            
            // 直接使用 UID 获取总流量
            val currentTxBytes = TrafficStats.getUidTxBytes(uid)
            val currentRxBytes = TrafficStats.getUidRxBytes(uid)
            
            // 如果无法获取流量数据（返回 -1），返回默认值
            if (currentTxBytes == TrafficStats.UNSUPPORTED.toLong() ||
                currentRxBytes == TrafficStats.UNSUPPORTED.toLong()) {
                // A value of -1 from either counter returns all zeros and leaves the baselines
                // unchanged.
                return NetworkData()
            }
            
            val currentTime = System.currentTimeMillis()
            
            // 首次调用，初始化基准值
            if (prevNetworkTxBytes == 0L || lastNetworkSampleTime == 0L) {
                // A zero transmit total also counts as unprimed, so the baselines keep resetting,
                // and the rates stay 0, until the app has sent at least one byte.
                prevNetworkTxBytes = currentTxBytes
                prevNetworkRxBytes = currentRxBytes
                lastNetworkSampleTime = currentTime
                return NetworkData(
                    txBytes = currentTxBytes,
                    rxBytes = currentRxBytes
                )
            }
            
            // 计算时间差（秒）
            val timeDelta = (currentTime - lastNetworkSampleTime)
            val timeDeltaSec = timeDelta / 1000f
            
            // 计算流量差和速率
            val txDelta = currentTxBytes - prevNetworkTxBytes
            val rxDelta = currentRxBytes - prevNetworkRxBytes
            
            // For 20,480 bytes sent over 500 ms, the rate is 20480 / 1024 / 0.5 = 40 KB/s; a zero
            // or negative elapsed time gives 0.
            val txRate = if (timeDeltaSec > 0) txDelta / 1024f / timeDeltaSec else 0f
            val rxRate = if (timeDeltaSec > 0) rxDelta / 1024f / timeDeltaSec else 0f
            
            // 更新历史值
            prevNetworkTxBytes = currentTxBytes
            prevNetworkRxBytes = currentRxBytes
            lastNetworkSampleTime = currentTime
            
            NetworkData(
                txBytes = currentTxBytes,
                rxBytes = currentRxBytes,
                txRate = txRate,
                rxRate = rxRate
            )
        } catch (e: Exception) {
            Timber.e(e, "获取网络流量失败")
            NetworkData()
        }
    }

    /**
     * 存储信息数据类
     */
    private data class StorageInfo(
        val internalFree: Long = 0,
        val externalFree: Long = 0
    )

    /**
     * 获取存储空间信息
     *
     * 检测内部存储和外部存储的可用空间
     *
     * @return StorageInfo 包含内部和外部存储的可用空间（字节）
     */
    private fun getStorageInfo(): StorageInfo {
        /**
         * External storage has its own try, so a failure there leaves externalFree at 0 while the
         * internal figure is kept.
         */
        return try {
            // 内部存储 - 使用 filesDir 路径查询存储统计
            val internalPath = context.filesDir.absolutePath
            val internalFree = getStorageFreeBytes(internalPath)
            
            // 外部存储 - 先检查是否可用，再获取可用空间
            var externalFree = 0L
            try {
                val externalDir = context.getExternalFilesDir(null)
                if (externalDir != null) {
                    externalFree = getStorageFreeBytes(externalDir.absolutePath)
                }
            } catch (e: Exception) {
                // 忽略外部存储异常，可用空间记为 0
            }
            
            StorageInfo(
                internalFree = internalFree,
                externalFree = externalFree
            )
        } catch (e: Exception) {
            Timber.e(e, "获取存储空间信息失败")
            StorageInfo()
        }
    }
    
    /**
     * 获取指定路径的可用存储空间（字节）
     *
     * @param path 存储路径
     * @return 可用空间（字节），获取失败返回 0
     */
    private fun getStorageFreeBytes(path: String): Long {
        return try {
            // The free space counts blocks available to the app, not all free blocks: 1,000,000
            // blocks of 4096 bytes gives 4,096,000,000 bytes.
            val statFs = StatFs(path)
            val availableBlocks = statFs.availableBlocksLong
            val blockSize = statFs.blockSizeLong
            availableBlocks * blockSize
        } catch (e: Exception) {
            0L
        }
    }

    /**
     * 开始帧率监控
     * 使用 Choreographer 进行精确的帧回调监控
     */
    private fun startFrameRateMonitoring() {
        // 重置帧率监控数据
        lastFrameTimeNanos.set(0)
        // Together with lastFrameTimeNanos being zeroed above, this makes the first frame after a
        // start only set the timestamp and opens a fresh one-second window.
        frameCount.set(0)
        lastSecondTime.set(System.currentTimeMillis())
        currentFrameRate.set(0)
        jankFrameCount.set(0)
        maxFrameTimeMs.set(0)
        currentSecondJankCount.set(0)

        // 使用 MainThread 的 Choreographer
        mainHandler.post {
            // Choreographer.getInstance returns the instance of the calling thread's Looper, so it
            // must run inside this main-thread post to observe UI frames.
            try {
                choreographer = Choreographer.getInstance()
                choreographer?.postFrameCallback(frameCallback)
                Timber.d("Choreographer 帧率监控已启动")
            } catch (e: Exception) {
                Timber.e(e, "Choreographer 帧率监控启动失败")
            }
        }
    }

    /**
     * 停止帧率监控
     * 移除 Choreographer 回调
     */
    private fun stopFrameRateMonitoring() {
        // Posted so that removing the callback and clearing the field happen on the same thread
        // that runs doFrame.
        mainHandler.post {
            try {
                choreographer?.removeFrameCallback(frameCallback)
                choreographer = null
                Timber.d("Choreographer 帧率监控已停止")
            } catch (e: Exception) {
                Timber.e(e, "Choreographer 帧率监控停止失败")
            }
        }
    }
}

/**
 * 重组计数器包装组件
 * 使用方法：在需要监控的组件外层包裹此组件
 * 
 * 示例：
 * ```
 * RecompositionCounter(performanceMonitor) {
 *     MyTargetComposable()
 * }
 * ```
 */
@Composable
@NonSkippableComposable
fun RecompositionCounter(
    performanceMonitor: PerformanceMonitor,
    content: @Composable () -> Unit
) {
    // 使用 mutableLongStateOf 跟踪内部的重组
    val recompositions = remember { mutableLongStateOf(0L) }
    
    // 每次重组都会执行这个代码: never skipped, so each recomposition of the caller runs it; the
    // count's own read is not observed, or its write would recompose this scope again, forever
    Snapshot.withoutReadObservation { recompositions.longValue++ }
    // This feeds the monitor's shared total, which each sample copies into the snapshot and uses
    // for the per-second rate.
    performanceMonitor.incrementRecompositionCount()
    
    // 渲染被包裹的内容
    content()
}
