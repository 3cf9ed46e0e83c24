/*
 * Holds one constant key string for page arguments, with an airable-specific suffix.
 */
package cn.ralrivel.dmp.musicservices.airable.data.constant

object MemoryKey {
    const val MEMORY_KEY_PAGE_ARGUMENTS = "MEMORY_KEY_PAGE_ARGUMENTS_AIRABLE"
}
