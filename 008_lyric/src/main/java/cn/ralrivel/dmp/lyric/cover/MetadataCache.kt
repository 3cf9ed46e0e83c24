package cn.ralrivel.dmp.lyric.cover

import cn.ralrivel.dmp.lyric.internal.obfuscated.CacheEntry
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Metadata cache manager for audio file metadata.
 * Provides thread-safe caching with hit/miss statistics.
 * 
 * The cache uses combined key of file path and lastModified timestamp.
 * This ensures cache invalidation when files are modified.
 */
class MetadataCache {
    /**
     * Keys are "path|lastModified". An entry for an earlier timestamp of the same path stays in
     * the map until clear(), but no longer matches.
     */
    private val entries = ConcurrentHashMap<String, CacheEntry>()
    private val hitCounter = AtomicLong(0)
    private val missCounter = AtomicLong(0)

    /**
     * Generates cache key from file path and lastModified timestamp.
     *
     * @param path Audio file path
     * @param lastModified File's last modified timestamp
     * @return Combined cache key string
     */
    private fun buildKey(path: String, lastModified: Long): String =
        "$path|$lastModified"

    /**
     * Retrieves cached metadata for the given file path and lastModified timestamp.
     *
     * @param audioPath Audio file path
     * @param lastModified File's last modified timestamp
     * @return Pair of (album, artist) if cache hit, null otherwise
     */
    fun get(audioPath: String, lastModified: Long): Pair<String, String>? {
        // Example key: "/music/a.mp3|1234". The same path with another timestamp is a separate
        // key.
        val key = buildKey(audioPath, lastModified)
        val entry = entries[key]

        return if (entry != null) {
            // Every get counts exactly one hit or one miss.
            hitCounter.incrementAndGet()
            entry.album to entry.artist
        } else {
            missCounter.incrementAndGet()
            null
        }
    }

    /**
     * Stores metadata in cache with the given key parameters.
     *
     * @param audioPath Audio file path
     * @param lastModified File's last modified timestamp
     * @param album Album name
     * @param artist Artist name
     */
    fun put(audioPath: String, lastModified: Long, album: String, artist: String) {
        val key = buildKey(audioPath, lastModified)
        // put overwrites any entry under the same key.
        entries[key] = CacheEntry(album, artist, lastModified)
    }

    /**
     * Clears all cache entries and resets statistics.
     */
    fun clear() {
        // Resets the counters as well as the entries. resetStats resets only the counters.
        entries.clear()
        hitCounter.set(0)
        missCounter.set(0)
    }

    /**
     * Returns current cache size.
     *
     * @return Number of cached entries
     */
    fun size(): Int = entries.size

    /**
     * Returns the number of cache hits since last clear/reset.
     *
     * @return Hit count
     */
    fun getHitCount(): Long = hitCounter.get()

    /**
     * Returns the number of cache misses since last clear/reset.
     *
     * @return Miss count
     */
    fun getMissCount(): Long = missCounter.get()

    /**
     * Returns the cache hit rate (0.0 to 1.0).
     *
     * @return Hit rate as decimal (hits / (hits + misses))
     */
    fun getHitRate(): Double {
        val total = hitCounter.get() + missCounter.get()
        // With no lookups yet the rate is 0.0, which avoids dividing by zero. Example: 1 hit and 3
        // misses give 0.25.
        return if (total > 0) hitCounter.get().toDouble() / total else 0.0
    }

    /**
     * Resets statistics counters to zero.
     */
    fun resetStats() {
        // Cached entries are kept, so later gets can still hit.
        hitCounter.set(0)
        missCounter.set(0)
    }
}
