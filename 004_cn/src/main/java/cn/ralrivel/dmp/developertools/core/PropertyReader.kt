/*
 * Runs getprop and parses each "[key]: [value]" line into a map. It returns the COMMON_KEYS
 * entries in list order; any failure yields an empty map.
 */
package cn.ralrivel.dmp.developertools.core

import java.io.BufferedReader
import java.io.InputStreamReader
import timber.log.Timber

/**
 * 系统属性读取
 *
 * 通过 `getprop` 读取全部属性（每行 `[key]: [value]`），返回其中常用的部分。
 */
class PropertyReader {

    companion object {
        private val COMMON_KEYS = listOf(
            "ro.product.brand",
            "ro.product.model",
            "ro.product.device",
            "ro.build.version.release",
            "ro.build.version.sdk",
            "ro.build.display.id",
            "ro.build.type",
            "ro.serialno",
            "persist.sys.usb.config",
        )
        /**
         * The key must be non-empty, but the value may be empty. Lines not in this shape, such as
         * continuations of multi-line values, are skipped.
         */
        private val LINE = Regex("^\\[(.+)]: \\[(.*)]$")
    }

    /** 常用属性：键 → 值，按 [COMMON_KEYS] 的顺序，未设置的键不出现 */
    fun getCommonProperties(): Map<String, String> {
        return try {
            val process = Runtime.getRuntime().exec("getprop")
            // Output is read to the end before waitFor, so the process cannot stall on an unread
            // pipe. A repeated key keeps its last value.
            val all = BufferedReader(InputStreamReader(process.inputStream)).use { reader ->
                reader.readLines().mapNotNull { LINE.find(it.trim())?.destructured }
                    .associate { (key, value) -> key to value }
            }
            process.waitFor()
            COMMON_KEYS.filter { it in all }.associateWith { all.getValue(it) }
        } catch (e: Exception) {
            Timber.e(e, "读取系统属性失败")
            emptyMap()
        }
    }
}
