/*
 * Captures the screen by running screencap through su, writing a PNG file. It returns the absolute
 * path only when the command exits with 0 and the file exists with non-zero length. The
 * no-argument overload fills in the default directory and a timestamp name, then delegates to the
 * two-argument one. That overload creates the directory, normalises the extension, runs the
 * command and checks the output. Every failure, including exceptions, is logged and becomes null.
 */
package cn.ralrivel.dmp.developertools.core

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import timber.log.Timber

/**
 * Shell 命令方式截屏控制器（需要 ROOT 权限）
 * 使用 Android 系统命令 "screencap" 进行截屏
 */
class ShellScreenshotController {
    
    companion object {
        private const val DEFAULT_SAVE_PATH = "/sdcard/Pictures/Screenshots/"
        private const val FILE_NAME_PREFIX = "screenshot_"
        private const val FILE_EXTENSION = ".png"
        private const val DATE_FORMAT = "yyyyMMdd_HHmmss"
    }
    
    /**
     * 执行截屏并保存到默认路径，文件名为自动生成的时间戳文件名
     * @return 成功返回文件绝对路径，失败返回 null
     */
    fun captureScreen(): String? {
        return captureScreen(DEFAULT_SAVE_PATH, generateTimestampFileName())
    }
    
    /**
     * 执行截屏并保存到文件
     * @param customPath 自定义保存路径
     * @param customFileName 自定义文件名（不含扩展名）
     * @return 成功返回文件绝对路径，失败返回 null
     */
    fun captureScreen(customPath: String, customFileName: String): String? {
        return try {
            // 创建保存目录
            val saveDir = File(customPath)
            // If mkdirs returns false, the method returns null before any command runs.
            if (!saveDir.exists()) {
                val created = saveDir.mkdirs()
                if (!created) {
                    Timber.e("创建截图目录失败: $customPath")
                    return null
                }
                Timber.d("已创建截图目录: $customPath")
            }
            
            // 生成完整文件路径
            val fileName = if (customFileName.endsWith(FILE_EXTENSION)) {
                customFileName
            } else {
                "$customFileName$FILE_EXTENSION"
            }
            val filePath = "${saveDir.absolutePath}/$fileName"
            
            // 执行 screencap 命令（路径以单引号转义，避免被 shell 解析）
            val quotedPath = "'" + filePath.replace("'", "'\\''") + "'"
            // su -c takes the whole command as a single string, which is why the path was quoted
            // above rather than passed as a separate array element.
            val process = Runtime.getRuntime().exec(arrayOf("su", "-c", "screencap -p $quotedPath"))
            // Blocks the calling thread until the process ends. That is also why the exitValue
            // call below does not throw.
            process.waitFor()
            
            val exitCode = process.exitValue()
            
            // 验证截图是否成功
            if (exitCode == 0) {
                val outputFile = File(filePath)
                // A zero exit code alone is not accepted. The file must exist and be non-empty.
                if (outputFile.exists() && outputFile.length() > 0) {
                    Timber.d("截图成功: $filePath")
                    filePath
                } else {
                    Timber.e("截图文件未生成或为空: $filePath")
                    null
                }
            } else {
                Timber.e("截图命令执行失败，退出码: $exitCode")
                null
            }
        } catch (e: Exception) {
            Timber.e(e, "截图过程发生异常")
            null
        }
    }
    
    /**
     * 生成基于时间戳的文件名
     */
    private fun generateTimestampFileName(): String {
        val dateFormat = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
        val timestamp = dateFormat.format(Date())
        return "$FILE_NAME_PREFIX$timestamp"
    }
}
