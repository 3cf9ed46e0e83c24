/*
 * Captures the device screen through a MediaProjection and turns one frame into a Bitmap, which is
 * either handed to a callback or written out as a PNG file. requestPermission starts the system
 * capture dialog through the launcher registered in initialize, and handlePermissionResult turns
 * the granted result into the projection and reports back through the pending callback. Each
 * capture then runs captureBitmap, which makes a fresh ImageReader, points the single reused
 * VirtualDisplay at its surface, polls for a frame and converts it with imageToBitmap.
 * releaseResources undoes the per-capture part, while release tears down the display and
 * projection and also runs when the projection stops.
 */
package cn.ralrivel.dmp.developertools.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.WindowManager

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

import timber.log.Timber

/**
 * MediaProjection API 截图控制器
 * 使用 MediaProjection 捕获屏幕内容
 * 
 * 工作流程：
 * 1. 调用 initialize() 初始化控制器
 * 2. 调用 requestPermission() 请求用户授权（弹出系统弹窗）
 * 3. 授权成功后调用 captureScreen() 进行截图
 * 4. 使用完毕调用 release() 释放资源
 */
class MediaProjectionScreenshotController(private val context: Context) {
    
    /**
     * FRAME_WAIT_MS and FRAME_POLL_MS bound the frame poll in captureBitmap: at 16 ms steps it
     * sleeps at most 63 times, stopping when waitedMs reaches 1008.
     */
    companion object {
        private const val TAG = "MediaProjectionScreenshot"
        private const val DEFAULT_SAVE_PATH = "/sdcard/Pictures/Screenshots/"
        private const val FILE_NAME_PREFIX = "screenshot_"
        private const val FILE_EXTENSION = ".png"
        private const val DATE_FORMAT = "yyyyMMdd_HHmmss"
        private const val IMAGE_READER_DPI = 160 // 参考标准密度
        private const val FRAME_WAIT_MS = 1000L
        private const val FRAME_POLL_MS = 16L
    }
    
    // MediaProjection 相关对象
    private var mediaProjection: MediaProjection? = null
    /**
     * The reader is created anew for every capture, while the display outlives captures and is
     * freed only in release.
     */
    private var imageReader: ImageReader? = null
    private var virtualDisplay: VirtualDisplay? = null
    
    // Activity 结果启动器
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    
    // 请求回调
    private var pendingScreenshotCallback: ((Bitmap?) -> Unit)? = null
    /**
     * Holds one caller at a time, so a second requestPermission before the dialog returns replaces
     * the first callback, and the first is never called.
     */
    private var pendingPermissionCallback: ((Boolean) -> Unit)? = null
    
    // 分辨率缓存
    private var screenWidth: Int = 0
    /**
     * Read once at construction, so every reader, display and bitmap uses these sizes even if the
     * display later rotates.
     */
    private var screenHeight: Int = 0
    private var screenDensity: Int = 0
    
    // 状态标记
    private val isCapturing = AtomicBoolean(false)
    /**
     * Projection stop events and virtual display callbacks are delivered on the main thread
     * through this handler.
     */
    private val handler = Handler(Looper.getMainLooper())
    
    init {
        // getRealMetrics reports the full display size, including system bar areas, so the capture
        // covers the whole screen.
        initializeScreenMetrics()
    }
    
    /**
     * 初始化屏幕尺寸信息
     */
    private fun initializeScreenMetrics() {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels
        screenDensity = displayMetrics.densityDpi
        Timber.tag(TAG).d("屏幕尺寸: ${screenWidth}x${screenHeight}, density: $screenDensity")
    }
    
    /**
     * 初始化控制器
     * 注册 ActivityResultLauncher 用于权限请求
     */
    fun initialize(activity: ComponentActivity) {
        // Only the first activity passed in is registered, and AndroidX requires this registration
        // before that activity reaches the STARTED state.
        if (activityResultLauncher == null) {
            activityResultLauncher = activity.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                handlePermissionResult(result.resultCode, result.data)
            }
            Timber.tag(TAG).d("ActivityResultLauncher 初始化完成")
        }
    }
    
    /**
     * 请求屏幕捕获权限
     * @param activity Activity 实例
     * @param onResult 权限请求结果回调（true=成功，false=失败）
     */
    fun requestPermission(activity: ComponentActivity, onResult: (Boolean) -> Unit) {
        initialize(activity)
        pendingPermissionCallback = onResult
        
        try {
            val mediaProjectionManager = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) 
                as MediaProjectionManager
            val captureIntent = mediaProjectionManager.createScreenCaptureIntent()
            
            // The dialog result arrives later in handlePermissionResult, so onResult is not called
            // from inside this method on success.
            activityResultLauncher?.launch(captureIntent)
            Timber.tag(TAG).d("屏幕捕获权限请求已发送")
        } catch (e: Exception) {
            Timber.tag(TAG).e(e, "请求屏幕捕获权限失败")
            // When the intent cannot be launched, the callback runs synchronously before this
            // method returns.
            pendingPermissionCallback?.invoke(false)
            pendingPermissionCallback = null
        }
    }
    
    /**
     * 异步请求权限（协程版本）
     * @param activity Activity 实例
     * @return true=授权成功，false=授权失败
     */
    suspend fun requestPermissionAsync(activity: ComponentActivity): Boolean {
        // Cancelling the coroutine does not dismiss the system dialog; the isActive check only
        // stops a late answer from resuming a cancelled continuation.
        return suspendCancellableCoroutine { continuation ->
            requestPermission(activity) { granted ->
                if (continuation.isActive) {
                    continuation.resume(granted)
                }
            }
        }
    }
    
    /**
     * 处理权限请求结果
     */
    private fun handlePermissionResult(resultCode: Int, data: Intent?) {
        Timber.tag(TAG).d("权限请求结果: resultCode=$resultCode")
        
        // An OK result without data is treated the same as a refusal.
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                val mediaProjectionManager = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) 
                    as MediaProjectionManager
                @Suppress("DEPRECATION")
                mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data)
                
                // 注册回调，处理 MediaProjection 停止事件
                mediaProjection?.registerCallback(projectionCallback, handler)
                
                Timber.tag(TAG).d("MediaProjection 创建成功")
                pendingPermissionCallback?.invoke(true)
            } catch (e: Exception) {
                Timber.tag(TAG).e(e, "创建 MediaProjection 失败")
                pendingPermissionCallback?.invoke(false)
            }
        } else {
            Timber.tag(TAG).w("屏幕捕获权限被拒绝")
            pendingPermissionCallback?.invoke(false)
        }
        
        // Cleared on every branch so a later result cannot reach a callback that has already
        // answered.
        pendingPermissionCallback = null
    }
    
    /**
     * MediaProjection 回调
     */
    private val projectionCallback = object : MediaProjection.Callback() {
        override fun onStop() {
            Timber.tag(TAG).d("MediaProjection 已停止")
            // Clearing the fields here makes isPermissionGranted return false once the user or
            // system ends the projection.
            release()
        }
    }
    
    /**
     * 检查是否已获取权限
     */
    fun isPermissionGranted(): Boolean {
        // Only reports whether a projection object is held, which onStop and release clear.
        return mediaProjection != null
    }
    
    /**
     * 捕获屏幕截图
     * @param customPath 自定义保存路径（默认：/sdcard/Pictures/Screenshots/）
     * @param customFileName 自定义文件名（默认：screenshot_yyyyMMdd_HHmmss）
     * @return 保存的文件路径，失败返回 null
     */
    fun captureScreen(customPath: String? = null, customFileName: String? = null): String? {
        // Busy and missing permission both return null, so callers can tell them apart only from
        // the log.
        if (isCapturing.get()) {
            Timber.tag(TAG).w("正在截图中，忽略重复请求")
            return null
        }
        
        if (mediaProjection == null) {
            Timber.tag(TAG).e("未获取屏幕捕获权限")
            return null
        }
        
        isCapturing.set(true)
        
        try {
            // captureBitmap sleeps while it waits for a frame, blocking the calling thread for up
            // to about one second.
            val bitmap = captureBitmap()
            return if (bitmap != null) {
                val savedPath = saveBitmap(bitmap, customPath, customFileName)
                // 释放 bitmap
                bitmap.recycle()
                savedPath
            } else {
                Timber.tag(TAG).e("截取屏幕失败")
                null
            }
        } catch (e: Exception) {
            Timber.tag(TAG).e(e, "截图过程发生异常")
            return null
        } finally {
            isCapturing.set(false)
        }
    }
    
    /**
     * 捕获截图并通过回调返回 Bitmap
     * @param callback 截图结果回调
     */
    fun captureScreen(callback: (Bitmap?) -> Unit) {
        // The callback always runs on the calling thread before this method returns, and on
        // success the caller owns the bitmap.
        if (isCapturing.get()) {
            Timber.tag(TAG).w("正在截图中，忽略重复请求")
            callback(null)
            return
        }
        
        if (mediaProjection == null) {
            Timber.tag(TAG).e("未获取屏幕捕获权限")
            callback(null)
            return
        }
        
        isCapturing.set(true)
        
        try {
            val bitmap = captureBitmap()
            // The flag is cleared before the callback so that the callback itself may start
            // another capture.
            isCapturing.set(false)
            callback(bitmap)
        } catch (e: Exception) {
            Timber.tag(TAG).e(e, "截图过程发生异常")
            isCapturing.set(false)
            callback(null)
        }
    }
    
    /**
     * 异步捕获截图（协程版本）
     * @return 保存的文件路径，失败返回 null
     */
    suspend fun captureScreenAsync(
        customPath: String? = null, 
        customFileName: String? = null
    ): String? {
        // captureScreen(callback) completes synchronously, so the capture and the PNG write both
        // run on the coroutine's current thread before it resumes.
        return suspendCancellableCoroutine { continuation ->
            captureScreen { bitmap ->
                if (bitmap != null) {
                    try {
                        val savedPath = saveBitmap(bitmap, customPath, customFileName)
                        bitmap.recycle()
                        if (continuation.isActive) {
                            continuation.resume(savedPath)
                        }
                    } catch (e: Exception) {
                        Timber.tag(TAG).e(e, "保存截图失败")
                        // Recycled on the failure path too, since the bitmap is not returned to
                        // the caller.
                        bitmap.recycle()
                        if (continuation.isActive) {
                            continuation.resume(null)
                        }
                    }
                } else {
                    if (continuation.isActive) {
                        continuation.resume(null)
                    }
                }
            }
        }
    }
    
    /**
     * 执行屏幕捕获操作
     */
    private fun captureBitmap(): Bitmap? {
        // A local copy keeps the rest of the method working on one projection even if release
        // clears the field meanwhile.
        val projection = mediaProjection ?: return null
        
        return try {
            // 创建 ImageReader
            val reader = ImageReader.newInstance(
                screenWidth,
                screenHeight,
                PixelFormat.RGBA_8888,
                2 // 双缓冲
            )
            
            // 创建虚拟显示
            // Android 14 lets a projection create one virtual display only, so the first capture
            // creates it and later ones hand it their own reader's surface.
            val display = virtualDisplay?.apply { surface = reader.surface } ?: projection.createVirtualDisplay(
                "ScreenshotCapture",
                screenWidth,
                screenHeight,
                screenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                reader.surface,
                null,
                handler
            )
            
            // Kept in fields so that releaseResources() can free the reader and take it off the
            // display on the success, empty and error paths, and release() can free the display.
            imageReader = reader
            // Assigned before polling, so the error path's releaseResources also frees this
            // reader.
            virtualDisplay = display
            
            // 获取最新图像
            // A new surface holds no image until the display has rendered a frame to it.
            var image = reader.acquireLatestImage()
            var waitedMs = 0L
            // acquireLatestImage drops older frames; if the first frame arrives after 40 ms, the
            // loop polls three times and leaves waitedMs at 48.
            while (image == null && waitedMs < FRAME_WAIT_MS) {
                Thread.sleep(FRAME_POLL_MS)
                waitedMs += FRAME_POLL_MS
                image = reader.acquireLatestImage()
            }
            if (image == null) {
                Timber.tag(TAG).w("未能获取到图像")
                releaseResources()
                return null
            }
            
            // 转换为 Bitmap
            val bitmap = imageToBitmap(image)
            // Closing returns the buffer to the reader; the pixels are already copied into the
            // bitmap.
            image.close()
            
            // 释放资源
            releaseResources()
            
            bitmap
        } catch (e: Exception) {
            Timber.tag(TAG).e(e, "截取屏幕失败")
            releaseResources()
            null
        }
    }
    
    /**
     * 将 Image 转换为 Bitmap
     */
    private fun imageToBitmap(image: Image): Bitmap {
        val planes = image.planes
        // Only plane 0 is read, since an RGBA_8888 image has a single interleaved plane.
        val buffer = planes[0].buffer
        val pixelStride = planes[0].pixelStride
        val rowStride = planes[0].rowStride
        // With width 1080, pixelStride 4 and rowStride 4352, rowPadding is 4352 - 4320 = 32 bytes
        // per row.
        val rowPadding = rowStride - pixelStride * screenWidth
        
        // copyPixelsFromBuffer fills rows back to back, so the bitmap is widened to absorb the
        // padding: 1080 + 32 / 4 = 1088 pixels.
        val bitmap = Bitmap.createBitmap(
            screenWidth + rowPadding / pixelStride,
            screenHeight,
            Bitmap.Config.ARGB_8888
        )
        bitmap.copyPixelsFromBuffer(buffer)
        
        // 如果有 padding，需要裁剪
        return if (rowPadding > 0) {
            // Cropping back to 1080 pixels drops the padding columns on the right.
            Bitmap.createBitmap(bitmap, 0, 0, screenWidth, screenHeight)
        } else {
            bitmap
        }
    }
    
    /**
     * 保存 Bitmap 到文件
     * @param bitmap 要保存的位图
     * @param customPath 自定义保存路径（默认：/sdcard/Pictures/Screenshots/）
     * @param customFileName 自定义文件名（默认：screenshot_yyyyMMdd_HHmmss）
     * @return 保存的文件路径，失败返回 null
     */
    fun saveBitmap(
        bitmap: Bitmap,
        customPath: String? = null,
        customFileName: String? = null
    ): String? {
        return try {
            // 确定保存路径
            val savePath = customPath ?: DEFAULT_SAVE_PATH
            val saveDir = File(savePath)
            
            // 创建目录（如果不存在）
            if (!saveDir.exists()) {
                // If the path exists but is a file, this branch is skipped, and opening the output
                // stream fails into the catch, which returns null.
                val created = saveDir.mkdirs()
                if (!created) {
                    Timber.tag(TAG).e("创建截图目录失败: ${saveDir.absolutePath}")
                    return null
                }
            }
            
            // 确定文件名
            val fileName = customFileName ?: generateTimestampFileName()
            // endsWith is case-sensitive, so "shot" becomes "shot.png" and "shot.PNG" becomes
            // "shot.PNG.png".
            val finalFileName = if (fileName.endsWith(FILE_EXTENSION)) {
                fileName
            } else {
                "$fileName$FILE_EXTENSION"
            }
            
            // 构建完整文件路径
            val filePath = "${saveDir.absolutePath}/$finalFileName"
            val file = File(filePath)
            
            // 保存 Bitmap 到文件
            FileOutputStream(file).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                outputStream.flush()
            }
            
            Timber.tag(TAG).d("截图已保存: $filePath")
            filePath
        } catch (e: Exception) {
            Timber.tag(TAG).e(e, "保存截图失败")
            null
        }
    }
    
    /**
     * 生成基于时间戳的文件名
     */
    private fun generateTimestampFileName(): String {
        // SimpleDateFormat is not thread-safe, so a new instance is made per call; two captures
        // within the same second get the same name, and the second overwrites the first.
        val dateFormat = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
        val timestamp = dateFormat.format(Date())
        return "$FILE_NAME_PREFIX$timestamp"
    }
    
    /**
     * 释放临时资源（每次截图后调用）
     */
    private fun releaseResources() {
        try {
            // Each resource is released in its own try block so that a failure in one still lets
            // the other be freed. The display only loses its surface: it is kept for the next
            // capture, and release() frees it.
            virtualDisplay?.surface = null
        } catch (e: Exception) {
            Timber.tag(TAG).e(e, "释放 VirtualDisplay 失败")
        }
        
        try {
            // Closed after the display has been detached from its surface.
            imageReader?.close()
            imageReader = null
        } catch (e: Exception) {
            Timber.tag(TAG).e(e, "释放 ImageReader 失败")
        }
    }
    
    /**
     * 完全释放所有资源（不再需要时调用）
     */
    fun release() {
        releaseResources()
        // Freed only here, after releaseResources, so the next capture creates a new display for
        // the next projection.
        virtualDisplay?.release()
        virtualDisplay = null
        
        try {
            // Unregistering first keeps stop from delivering onStop back into this method.
            mediaProjection?.unregisterCallback(projectionCallback)
            mediaProjection?.stop()
            mediaProjection = null
        } catch (e: Exception) {
            Timber.tag(TAG).e(e, "释放 MediaProjection 失败")
        }
        
        // Reset here so that a capture stuck in progress cannot block the next session.
        isCapturing.set(false)
        Timber.tag(TAG).d("资源已全部释放")
    }
}
