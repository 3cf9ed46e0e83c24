/*
 * Wraps a MediaProjection-based capturer and a root shell capturer behind one entry point, and
 * routes each file capture by CaptureMethod. Under AUTO it falls back from MediaProjection to the
 * shell. Permission requests, permission checks, activity setup and release are all forwarded to
 * the MediaProjection controller, which is the only stateful member here. Both private capture
 * helpers turn thrown exceptions into null, so callers only ever see a file path or null. Bitmap
 * capture goes only through MediaProjection. It comes as a callback form, with a suspend wrapper
 * built on top of it.
 */
package cn.ralrivel.dmp.developertools.core

import android.content.Context
import android.graphics.Bitmap

import androidx.activity.ComponentActivity

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

import timber.log.Timber

/**
 * 截屏控制器
 * 支持两种截屏方式：MediaProjection（API）或 Shell 命令（ROOT）
 * 默认优先使用 MediaProjection 方式
 */
class ScreenshotController(context: Context) {
    
    companion object {
        private const val TAG = "ScreenshotController"
        private const val DEFAULT_SAVE_PATH = "/sdcard/Pictures/Screenshots/"
        private const val FILE_NAME_PREFIX = "screenshot_"
        private const val FILE_EXTENSION = ".png"
    }
    
    /**
     * 截屏方式
     */
    enum class CaptureMethod {
        /** MediaProjection 方式（不需要 ROOT，需要用户授权） */
        MEDIA_PROJECTION,
        /** Shell 命令方式（需要 ROOT） */
        SHELL,
        /** 自动选择（优先 MediaProjection，失败则尝试 ROOT） */
        AUTO
    }
    
    /**
     * Built from the constructor's context and shared by the permission, file-capture,
     * bitmap-capture and release paths.
     */
    private val mediaProjectionController = MediaProjectionScreenshotController(context)
    /**
     * Holds no state of its own, so one instance serves every shell capture.
     */
    private val shellController = ShellScreenshotController()
    
    /**
     * 初始化控制器
     */
    fun initialize(activity: ComponentActivity) {
        mediaProjectionController.initialize(activity)
        Timber.tag(TAG).d("截图控制器初始化完成")
    }
    
    /**
     * 请求 MediaProjection 权限
     * @param activity 调用的 Activity
     * @param onResult 权限请求结果回调
     */
    fun requestPermission(activity: ComponentActivity, onResult: (Boolean) -> Unit) {
        mediaProjectionController.requestPermission(activity, onResult)
    }
    
    /**
     * 请求 MediaProjection 权限（协程版本）
     * @param activity 调用的 Activity
     * @return 是否授予权限
     */
    suspend fun requestPermissionAsync(activity: ComponentActivity): Boolean {
        return mediaProjectionController.requestPermissionAsync(activity)
    }
    
    /**
     * 检查 MediaProjection 权限是否已授予
     */
    fun isMediaProjectionPermissionGranted(): Boolean {
        return mediaProjectionController.isPermissionGranted()
    }
    
    /**
     * 执行截屏（保存到文件）
     * @param customPath 自定义保存路径，为空则使用默认路径
     * @param customFileName 自定义文件名（不含扩展名），为空则自动生成时间戳文件名
     * @param method 截屏方式，默认 AUTO（优先 MediaProjection）
     * @return 成功返回文件绝对路径，失败返回 null
     */
    fun captureScreen(
        customPath: String? = null,
        customFileName: String? = null,
        method: CaptureMethod = CaptureMethod.AUTO
    ): String? {
        // The when is the return value, so each branch yields either a saved file path or null.
        return when (method) {
            CaptureMethod.MEDIA_PROJECTION -> {
                // 使用 MediaProjection 方式
                captureWithMediaProjection(customPath, customFileName)
            }
            
            CaptureMethod.SHELL -> {
                // 使用 Shell 方式（需要 ROOT）
                captureWithShell(customPath, customFileName)
            }
            
            // Example: with permission granted but MediaProjection returning null (including a
            // thrown exception, which the helper maps to null), the same path and name go to the
            // shell. Without permission the shell is tried directly, and if both fail the result
            // is null.
            CaptureMethod.AUTO -> {
                // 自动选择：优先尝试 MediaProjection
                if (mediaProjectionController.isPermissionGranted()) {
                    val result = captureWithMediaProjection(customPath, customFileName)
                    if (result != null) {
                        // Returns from captureScreen straight away, so the shell is not run after
                        // a successful MediaProjection capture.
                        return result
                    }
                }
                
                // MediaProjection 失败或未授权，尝试 Shell 方式
                captureWithShell(customPath, customFileName)
            }
        }
    }
    
    /**
     * 使用 MediaProjection 方式截屏
     */
    private fun captureWithMediaProjection(
        customPath: String?,
        customFileName: String?
    ): String? {
        // Catching here is what lets AUTO move on to the shell instead of propagating a
        // MediaProjection exception to the caller.
        return try {
            val result = mediaProjectionController.captureScreen(customPath, customFileName)
            if (result != null) {
                Timber.tag(TAG).d("MediaProjection 截图成功: $result")
            }
            result
        } catch (e: Exception) {
            Timber.tag(TAG).e(e, "MediaProjection 截图失败")
            null
        }
    }
    
    /**
     * 使用 Shell 方式截屏
     */
    private fun captureWithShell(
        customPath: String?,
        customFileName: String?
    ): String? {
        return try {
            // The shell controller needs a non-null name alongside a custom path, so a missing
            // name gets a generated one. With no path, its no-argument overload picks both the
            // default directory and its own generated name, and customFileName is not passed on.
            val result = if (customPath != null) {
                // 使用自定义路径
                val fileName = customFileName ?: generateTimestampFileName()
                shellController.captureScreen(customPath, fileName)
            } else {
                // 使用默认路径
                shellController.captureScreen()
            }
            
            if (result != null) {
                Timber.tag(TAG).d("Shell 截图成功: $result")
            }
            result
        } catch (e: Exception) {
            Timber.tag(TAG).e(e, "Shell 截图失败")
            null
        }
    }
    
    /**
     * 生成基于时间戳的文件名
     */
    private fun generateTimestampFileName(): String {
        // The timestamp has one-second resolution and no extension. The shell controller appends
        // .png afterwards.
        val dateFormat = java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.getDefault())
        val timestamp = dateFormat.format(java.util.Date())
        return "${FILE_NAME_PREFIX}${timestamp}"
    }
    
    /**
     * 截屏并返回 Bitmap（不保存到文件）
     * 仅支持 MediaProjection 方式
     * @param callback 截屏完成回调，参数为截屏 Bitmap，失败时为 null
     */
    fun captureScreenToBitmap(callback: (Bitmap?) -> Unit) {
        // Checked up front so the callback still fires, with null, instead of the request reaching
        // the delegate without permission.
        if (!mediaProjectionController.isPermissionGranted()) {
            Timber.tag(TAG).w("未获取 MediaProjection 权限，无法返回 Bitmap")
            callback(null)
            return
        }
        
        // The callback is handed to the delegate unchanged, so it is invoked on whatever thread
        // the delegate chooses.
        mediaProjectionController.captureScreen(callback)
    }
    
    /**
     * 截屏并返回 Bitmap（协程版本）
     * @return 截屏 Bitmap，失败返回 null
     */
    suspend fun captureScreenToBitmapAsync(): Bitmap? {
        // Bridges the callback into a coroutine. The isActive check skips resuming a continuation
        // that has already been cancelled.
        return suspendCancellableCoroutine { continuation ->
            captureScreenToBitmap { bitmap ->
                if (continuation.isActive) {
                    continuation.resume(bitmap)
                }
            }
        }
    }
    
    /**
     * 释放资源
     */
    fun release() {
        // Only the MediaProjection side holds resources, so release delegates entirely to it.
        mediaProjectionController.release()
        Timber.tag(TAG).d("截图控制器资源已释放")
    }
}
