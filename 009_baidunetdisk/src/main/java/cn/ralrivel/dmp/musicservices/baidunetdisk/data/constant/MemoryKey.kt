/*
 * Two compile-time key strings, both ending in the same service suffix.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.data.constant

object MemoryKey {
    const val MEMORY_KEY_ACCESS_TOKEN = "MEMORY_KEY_ACCESS_TOKEN_BAIDU_NETDISK"
    const val MEMORY_KEY_CURRENT_FILE_DIRECTORY = "MEMORY_KEY_CURRENT_FILE_DIRECTORY_BAIDU_NETDISK"
}
