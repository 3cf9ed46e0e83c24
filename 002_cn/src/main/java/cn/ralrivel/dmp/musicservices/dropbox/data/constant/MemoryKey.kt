/*
 * Storage key strings for the Dropbox access token and the current file directory.
 */
package cn.ralrivel.dmp.musicservices.dropbox.data.constant

object MemoryKey {
    //access_token
    const val MEMORY_KEY_ACCESS_TOKEN = "MEMORY_KEY_ACCESS_TOKEN_DROPBOX"
    //当前文件夹
    const val MEMORY_KEY_CURRENT_FILE_DIRECTORY = "MEMORY_KEY_CURRENT_FILE_DIRECTORY_DROPBOX"
}
