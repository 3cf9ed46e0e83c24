/*
 * Collects system logs into timestamped text files on removable storage. detectUsbStorage finds a
 * writable directory under a fixed list of mount roots, and its result is the usbPath the two
 * export methods expect. Each export runs shell commands, buffers their whole output in memory and
 * writes one file under a dmp-logs subdirectory. The export methods return the file's absolute
 * path, or null when any step throws.
 */
package cn.ralrivel.dmp.developertools.core

import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

/**
 * LOG日志导出器
 *
 * 功能描述：
 * - 执行 logcat 导出日志
 * - 导出的LOG保存到U盘
 */
class LogExporter {

    companion object {
        private const val LOG_DIR_NAME = "dmp-logs"
        /**
         * Roots are checked in this order, so the broad /storage root is used only when none of
         * the more specific mount points yields a candidate.
         */
        private val USB_PATHS = listOf(
            "/mnt/usb_storage",
            "/storage/usbdisk",
            "/mnt/media_rw",
            "/storage"
        )
    }

    /**
     * 检测U盘是否插入
     *
     * @return U盘路径，如果未插入则返回null
     */
    fun detectUsbStorage(): String? {
        for (path in USB_PATHS) {
            val usbDir = File(path)
            if (usbDir.exists() && usbDir.isDirectory) {
                // Only writable subdirectories count, and the first one returned is used;
                // listFiles gives no defined order, so with several candidates the choice depends
                // on the file system.
                val subDirs = usbDir.listFiles { file -> file.isDirectory && file.canWrite() }
                if (subDirs != null && subDirs.isNotEmpty()) {
                    return subDirs[0].absolutePath
                }
            }
        }
        return null
    }

    /**
     * 导出当前LOG到U盘
     *
     * @param usbPath U盘路径
     * @return 导出文件路径，失败返回null
     */
    fun exportCurrentLog(usbPath: String): String? {
        return try {
            val logDir = File(usbPath, LOG_DIR_NAME)
            if (!logDir.exists()) {
                logDir.mkdirs()
            }

            // The yyyyMMdd_HHmmss pattern makes file names sort by creation time, and two exports
            // within the same second get the same name.
            val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(Date())
            val logFile = File(logDir, "log_$timestamp.log")

            // 执行logcat导出
            val process = Runtime.getRuntime().exec("logcat -d")
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            val content = StringBuilder()

            // logcat -d dumps the current buffer and exits, so this loop ends at the end of the
            // stream; each line is given back its "\n" because readLine drops line terminators.
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                content.append(line).append("\n")
            }

            reader.close()
            process.waitFor()

            // 同时导出内核日志
            val kernelProcess = Runtime.getRuntime().exec("dmesg")
            val kernelReader = BufferedReader(InputStreamReader(kernelProcess.inputStream))

            // The kernel section header is appended even when dmesg produces no output, so the
            // file always contains this separator.
            content.append("\n========== KERNEL LOG ==========\n\n")

            var kernelLine: String?
            while (kernelReader.readLine().also { kernelLine = it } != null) {
                content.append(kernelLine).append("\n")
            }

            kernelReader.close()
            kernelProcess.waitFor()

            // 写入文件
            logFile.writeText(content.toString())

            Timber.d("LOG已导出到: ${logFile.absolutePath}")
            logFile.absolutePath
        } catch (e: Exception) {
            Timber.e(e, "导出LOG失败")
            null
        }
    }

    /**
     * 导出开机LOG到U盘
     *
     * @param usbPath U盘路径
     * @return 导出文件路径，失败返回null
     */
    fun exportBootLog(usbPath: String): String? {
        return try {
            val logDir = File(usbPath, LOG_DIR_NAME)
            if (!logDir.exists()) {
                logDir.mkdirs()
            }

            val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(Date())
            val logFile = File(logDir, "boot_log_$timestamp.log")

            // 导出开机相关日志
            val process = Runtime.getRuntime().exec("logcat -d -b all")
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            val content = StringBuilder()

            // The "-b all" option on the command above reads every log buffer, and this header is
            // written first so the file opens with it.
            content.append("========== BOOT LOG ==========\n\n")

            var line: String?
            while (reader.readLine().also { line = it } != null) {
                content.append(line).append("\n")
            }

            reader.close()
            process.waitFor()

            // 同时导出last_kmsg
            val lastKmsgFile = File("/proc/last_kmsg")
            // The last-kernel-log section is added only where this file exists and can be read;
            // otherwise the export holds logcat output alone.
            if (lastKmsgFile.exists()) {
                try {
                    // A read failure here is only logged as a warning, so the export still
                    // succeeds with the logcat part alone.
                    val kmsgContent = lastKmsgFile.readText()
                    content.append("\n========== LAST KERNEL LOG ==========\n\n")
                    content.append(kmsgContent)
                } catch (e: Exception) {
                    Timber.w(e, "读取last_kmsg失败")
                }
            }

            // 写入文件
            logFile.writeText(content.toString())

            Timber.d("开机LOG已导出到: ${logFile.absolutePath}")
            logFile.absolutePath
        } catch (e: Exception) {
            Timber.e(e, "导出开机LOG失败")
            null
        }
    }

    /**
     * 上传LOG到服务器（尚未实现，始终返回false）
     *
     * @param logPath LOG文件路径
     * @return true 上传成功，false 上传失败
     */
    fun uploadToServer(logPath: String): Boolean {
        // The path is only logged; the file is not opened or checked.
        Timber.d("上传LOG到服务器: $logPath (未实现)")
        return false
    }
}
