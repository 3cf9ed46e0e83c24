/*
 * Album, artist and modification time; data-class equality compares all three fields.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

internal data class CacheEntry(
    val album: String,
    val artist: String,
    val lastModified: Long
)
