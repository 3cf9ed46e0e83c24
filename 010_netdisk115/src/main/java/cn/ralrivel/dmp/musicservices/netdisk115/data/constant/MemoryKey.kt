package cn.ralrivel.dmp.musicservices.netdisk115.data.constant

/**
 * The _115 suffix keeps these keys apart from other entries in the same cache.
 */
object MemoryKey {

    /**
     * 当前 token 在内存里面的 key
     */
    const val MEMORY_KEY_ACCESS_TOKEN = "MEMORY_KEY_ACCESS_TOKEN_115"

    /**
     * 当前文件目录在内存中的 key
     */
    const val MEMORY_KEY_CURRENT_FILE_DIRECTORY = "MEMORY_KEY_CURRENT_FILE_DIRECTORY_115"

}
