/*
 * Cache keys for the access token and the current folder, suffixed so they stay distinct.
 */
package cn.ralrivel.dmp.musicservices.googledrive.data.constant

object MemoryKey {
    const val MEMORY_KEY_ACCESS_TOKEN = "MEMORY_KEY_ACCESS_TOKEN_GOOGLE_DRIVE"
    const val MEMORY_KEY_CURRENT_FILE_DIRECTORY = "MEMORY_KEY_CURRENT_FILE_DIRECTORY_GOOGLE_DRIVE"
}
