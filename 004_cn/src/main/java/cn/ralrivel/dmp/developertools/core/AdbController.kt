package cn.ralrivel.dmp.developertools.core

import java.io.BufferedReader
import java.io.InputStreamReader
import timber.log.Timber

/**
 * ADB 调试控制器
 *
 * 功能描述：
 * - 通过 setprop 设置系统属性开启/关闭 ADB 调试
 * - 属性名: persist.sys.usb.config
 * - 值: adb (开启) / none (关闭)
 */
class AdbController {

    companion object {
        private const val ADB_PROP = "persist.sys.usb.config"
        private const val ADB_ENABLED = "adb"
        private const val ADB_DISABLED = "none"
    }

    /**
     * 获取当前 ADB 调试状态
     *
     * @return true 表示 ADB 已开启，false 表示已关闭
     */
    fun isAdbEnabled(): Boolean {
        return try {
            val process = Runtime.getRuntime().exec("getprop $ADB_PROP")
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            val value = reader.readLine()?.trim() ?: ""
            reader.close()
            process.waitFor()
            // Substring match, so a combined value such as "mtp,adb" also counts as enabled. Empty
            // or missing output gives "" and so false.
            value.contains(ADB_ENABLED)
        } catch (e: Exception) {
            Timber.e(e, "获取ADB状态失败")
            false
        }
    }

    /**
     * 设置 ADB 调试状态
     *
     * @param enabled true 开启 ADB，false 关闭 ADB
     * @return true 设置成功，false 设置失败
     */
    fun setAdbEnabled(enabled: Boolean): Boolean {
        return try {
            val value = if (enabled) ADB_ENABLED else ADB_DISABLED
            // The "persist." prefix makes the property survive a reboot, so the chosen state stays
            // after restart.
            val process = Runtime.getRuntime().exec("setprop $ADB_PROP $value")
            process.waitFor()

            // exitValue() is only valid once waitFor() has returned; called earlier it throws
            // IllegalThreadStateException.
            val exitCode = process.exitValue()
            val success = exitCode == 0

            if (success) {
                Timber.d("ADB调试已${if (enabled) "开启" else "关闭"}")
            }

            success
        } catch (e: Exception) {
            Timber.e(e, "设置ADB状态失败")
            false
        }
    }
}
