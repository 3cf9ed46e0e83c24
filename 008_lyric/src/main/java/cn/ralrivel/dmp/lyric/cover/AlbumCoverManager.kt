package cn.ralrivel.dmp.lyric.cover

import android.content.Context
import android.media.MediaMetadataRetriever
import cn.ralrivel.dmp.common.cache.CoverCacheManager
import cn.ralrivel.dmp.lyric.internal.obfuscated.AlbumCoverSearch
import cn.ralrivel.dmp.lyric.internal.obfuscated.ArtistCoverSearch
import cn.ralrivel.dmp.lyric.search.UnifiedAudioSearchService
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import timber.log.Timber

/**
 * Album Cover Manager
 *
 * Provides cache-first album cover retrieval with auto-search and caching functionality.
 * Uses CoverCacheManager internally for persistent cache storage.
 *
 * Usage:
 * ```
 * val coverManager = AlbumCoverManager(context, searchService, coverCache)
 *
 * // Search and cache cover
 * val coverPath = coverManager.searchAndCacheCover(albumName, artist)
 * ```
 */
class AlbumCoverManager(
    internal val context: Context,
    internal val unifiedAudioSearchService: UnifiedAudioSearchService,
    internal val coverCacheManager: CoverCacheManager
) {

    /**
     * Audio metadata information extracted from audio file
     */
    data class AudioMetadata(
        val album: String = "",
        val artist: String = ""
    )

    /**
     * Metadata cache for performance optimization
     * Caches audio metadata (album, artist) using lastModified as part of the cache key
     * Key format: "audioPath|lastModified"
     */
    private val metadataCache = MetadataCache()

    /**
     * Downloads cover image from URL to the specified file.
     *
     * @param file The destination file
     * @param urlString The URL to download from
     * @return true if download succeeded, false otherwise
     */
    internal fun downloadCover(file: File, urlString: String): Boolean {
        /**
         * Any exception while connecting, reading or writing returns false instead of propagating.
         */
        return try {
            val url = URL(urlString)
            val connection = url.openConnection().apply {
                // Both timeouts are in milliseconds, so 10000 is 10 s for connecting and 10 s per
                // blocking read.
                connectTimeout = 10000  // 10 seconds
                readTimeout = 10000     // 10 seconds
            }

            // Both streams are closed by use, on success and when the copy throws.
            connection.getInputStream().use { input ->
                file.parentFile?.mkdirs()
                FileOutputStream(file).use { output ->
                    input.copyTo(output)
                }
            }

            Timber.d("$TAG: Downloaded cover to: ${file.absolutePath}")
            true
        } catch (e: Exception) {
            Timber.e(e, "$TAG: Failed to download cover from: $urlString")
            // Runs for every failure, so a failed call leaves no file at this path, including one
            // that was never written.
            file.delete() // Clean up partial file
            false
        }
    }

    /**
     * Reads audio metadata using Jaudiotagger library.
     *
     * @param path Path to the audio file
     * @return AudioMetadata containing album and artist, or empty metadata on failure
     */
    private fun readJaudiotaggerMetadata(path: String): AudioMetadata {
        return try {
            // Unreadable or unsupported files throw here and end in the catch below as empty
            // metadata.
            val audioFile = AudioFileIO.read(File(path))
            val tag = audioFile.tag

            if (tag == null) {
                Timber.d("$TAG: Jaudiotagger - No tag found: $path")
                return AudioMetadata()
            }

            // Try to get album and artist from tag
            val album = tag.getFirst(FieldKey.ALBUM).takeIf { it.isNotBlank() } ?: ""
            // Blank values are normalised to "" so callers can test both fields with isBlank.
            val artist = tag.getFirst(FieldKey.ARTIST).takeIf { it.isNotBlank() } ?: ""

            // If both are blank, consider it a failure
            if (album.isBlank() && artist.isBlank()) {
                Timber.d("$TAG: Jaudiotagger - Tag exists but empty: $path")
                // A tag with neither field counts as a failure, so loadMetadata moves on to the
                // next reader.
                return AudioMetadata()
            }

            Timber.d("$TAG: Jaudiotagger - album: $album, artist: $artist")
            AudioMetadata(album, artist)
        } catch (e: Exception) {
            Timber.d("$TAG: Jaudiotagger failed for $path: ${e.message}")
            AudioMetadata()
        }
    }

    /**
     * Reads audio metadata using Android's built-in MediaMetadataRetriever.
     * This is tried first; Jaudiotagger serves as the fallback when it fails.
     *
     * @param path Path to the audio file
     * @return AudioMetadata containing album and artist, or empty metadata on failure
     */
    private fun readMediaMetadataRetriever(path: String): AudioMetadata {
        return try {
            val retriever = MediaMetadataRetriever()
            // Paths the retriever cannot open throw here and yield empty metadata through the
            // catch.
            try {
                retriever.setDataSource(path)
            } catch (e: Exception) {
                retriever.release()
                throw e
            }

            var album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM)
                ?.takeIf { it.isNotBlank() }
                ?: ""

            // The album artist is used only when the artist key is missing or blank.
            val artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
                ?.takeIf { it.isNotBlank() }
                ?: retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST)  // Try album artist
                ?.takeIf { it.isNotBlank() }
                ?: ""

            val title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
                ?.takeIf { it.isNotBlank() }
                ?: ""

            // Released before either return path that follows.
            retriever.release()

            // If both are blank, consider it a failure
            if (album.isBlank() && artist.isBlank()) {
                Timber.d("$TAG: MediaMetadataRetriever - No metadata: $path")
                return AudioMetadata()
            }

            // If album is blank, use the title instead
            if (album.isBlank()) {
                // Example: album "", artist "X", title "Song" gives AudioMetadata("Song", "X").
                album = title
            }

            Timber.d("$TAG: MediaMetadataRetriever - album: $album, artist: $artist")
            AudioMetadata(album, artist)
        } catch (e: Exception) {
            Timber.d("$TAG: MediaMetadataRetriever failed for $path: ${e.message}")
            AudioMetadata()
        }
    }

    /**
     * Parses filename to extract album and artist information.
     * Recognizes common patterns like "Artist - Title" or "Artist-Title".
     *
     * Supported separators (in order of priority):
     * - " - " (dash with spaces): "Artist - Title"
     * - "-" (dash without spaces): "Artist-Title"
     * - "_" (underscore): "Artist_Title"
     * - "—" (em dash): "Artist—Title"
     *
     * @param file The audio file to parse
     * @return AudioMetadata with extracted album and artist info
     */
    private fun parseFilenameMetadata(file: File): AudioMetadata {
        val filename = file.nameWithoutExtension

        // Try each separator pattern
        val separators = listOf(" - ", "-", "_", "—")

        var artist = ""
        var title = ""

        // The first separator in list order that occurs wins. Putting " - " ahead of "-" splits
        // "Jay-Z - Song" into "Jay-Z" and "Song". limit = 2 keeps later separators in the title:
        // "A - B - C" gives "A" and "B - C".
        for (sep in separators) {
            if (filename.contains(sep)) {
                val parts = filename.split(sep, limit = 2)
                if (parts.size == 2) {
                    artist = parts[0].trim()
                    title = parts[1].trim()
                    break
                }
            }
        }

        // If no separator found, use entire filename as title
        if (artist.isEmpty() && title.isEmpty()) {
            // With no separator the artist stays "". A name that is empty without its extension
            // gives a blank album, which callers treat as no result.
            title = filename.trim()
        }

        Timber.d("$TAG: Extracted from filename - artist: $artist, title: $title")
        // The title goes into the album slot, so the album-blank check and the cover search use
        // it.
        return AudioMetadata(title, artist)  // Map title to album field
    }

    /**
     * Searches for album cover and caches it.
     *
     * @param albumName The album name
     * @param artist Optional artist name
     * @return The path to the cached cover, or null if not found
     */
    suspend fun searchAndCacheCover(
        albumName: String,
        artist: String?
    ): String? = withContext(Dispatchers.IO) { AlbumCoverSearch(albumName, this@AlbumCoverManager, artist)() }

    /**
     * Searches for cover from audio file path and caches it.
     * Extracts album and artist metadata from the audio file.
     *
     * @param audioPath Path to the audio file
     * @return The path to the cached cover, or null if not found
     */
    suspend fun searchAndCacheCover(audioPath: String): String? = withContext(Dispatchers.IO) {
        val file = File(audioPath)
        if (!file.exists() || !file.isFile) {
            Timber.w("$TAG: Audio file does not exist: $audioPath")
            return@withContext null
        }

        val metadata = loadMetadata(audioPath)

        // An artist alone is not enough: a blank album returns null without any cache lookup or
        // search.
        if (metadata.album.isBlank()) {
            Timber.d("$TAG: Album name is blank for: $audioPath")
            return@withContext null
        }

        // Return the cached cover if one exists
        coverCacheManager.getAlbumCover(metadata.album, metadata.artist)?.let { coverFile ->
            coverCacheManager.mapFileToCover(audioPath, metadata.album, metadata.artist)
            Timber.d("$TAG: Found cached cover for $audioPath: ${coverFile.absolutePath}")
            // The file-to-cover mapping is recorded before returning, so later
            // getCachedCover(audioPath) resolves by path without reading tags.
            return@withContext coverFile.absolutePath
        }

        // Search for cover and cache it
        searchAndCacheCover(metadata.album, metadata.artist)?.let {
            // Same mapping as the cache-hit branch, written only after a search produced a cover.
            coverCacheManager.mapFileToCover(audioPath, metadata.album, metadata.artist)
            return@withContext it
        }

        return@withContext null
    }

    /**
     * Returns cached cover file for a local file path if it exists,
     * without performing a network search.
     *
     * Falls back to extracting (cached) metadata when no file-path mapping exists.
     */
    fun getCachedCover(audioPath: String): String? {
        // Try simple file-path mapping first to avoid metadata extraction
        coverCacheManager.getCoverByFilePath(audioPath)?.let { return it.absolutePath }

        // Only load metadata if we have no cached mapping (performed internally and cached)
        val metadata = loadMetadata(audioPath)
        // A blank album ends the lookup instead of querying the cache with an empty name.
        if (metadata.album.isBlank()) return null
        return getCachedCover(metadata.album, metadata.artist)
    }

    /**
     * Returns cached cover file for album/artist if it exists.
     */
    fun getCachedCover(albumName: String, artist: String?): String? {
        return coverCacheManager.getAlbumCover(albumName, artist)?.absolutePath
    }


    /**
     * Validates if a cached album cover exists for the given album.
     *
     * @param albumName The album name
     * @param artist Optional artist name
     * @return true if cover exists, false otherwise
     */
    fun hasCachedCover(albumName: String, artist: String?): Boolean {
        return coverCacheManager.hasAlbumCover(albumName, artist)
    }

    /**
     * Searches for artist cover and caches it.
     *
     * @param artist The artist name
     * @return The path to the cached cover, or null if not found
     */
    suspend fun searchAndCacheArtistCover(artist: String): String? =
        withContext(Dispatchers.IO) { ArtistCoverSearch(artist, this@AlbumCoverManager)() }

    /**
     * Gets artist cover if it exists, otherwise returns null.
     *
     * @param artist The artist name
     * @return The path to the cached cover, or null if not exists
     */
    fun getCachedArtistCover(artist: String): String? {
        return coverCacheManager.getArtistCover(artist)?.absolutePath
    }

    /**
     * Validates if a cached artist cover exists.
     */
    fun hasCachedArtistCover(artist: String): Boolean {
        return coverCacheManager.hasArtistCover(artist)
    }

    /**
     * Clears all cached covers.
     */
    fun clearCache() {
        coverCacheManager.clearCache()
        Timber.d("$TAG: Cache cleared")
    }

    /**
     * Gets the current metadata cache statistics.
     *
     * @return Formatted string with cache statistics
     */
    fun getMetadataCacheStats(): String {
        val hitCount = metadataCache.getHitCount()
        val missCount = metadataCache.getMissCount()
        val hitRate = metadataCache.getHitRate()
        val size = metadataCache.size()
        // hitRate is 0.0 to 1.0 and "%%" prints a literal percent sign. Example: 3 hits and 1 miss
        // give 0.75, shown as "75.00%".
        val hitRatePercent = "%.2f%%".format(hitRate * 100)
        return "$TAG: MetadataCache stats - size: $size, hits: $hitCount, misses: $missCount, hitRate: $hitRatePercent"
    }

    /**
     * Logs the current metadata cache statistics using Timber.
     */
    fun logMetadataCacheStats() {
        Timber.d(getMetadataCacheStats())
    }

    fun clearMetadataCache() {
        metadataCache.clear()
        Timber.d("$TAG: Metadata cache cleared")
    }

    /**
     * Gets the cache size in bytes.
     */
    fun getCacheSize(): Long {
        return coverCacheManager.getCacheSize()
    }

    /**
     * Loads audio metadata (album and artist) from the audio file.
     * Uses metadata cache to avoid reading files multiple times.
     * Reads using MediaMetadataRetriever and Jaudiotagger APIs, then falls back to the filename.
     *
     * @param audioPath Path to the audio file
     * @return AudioMetadata containing album and artist, or empty metadata on error
     */
    private fun loadMetadata(audioPath: String): AudioMetadata {
        val file = File(audioPath)
        // A missing path returns empty metadata without touching the cache or its counters.
        if (!file.exists() || !file.isFile) return AudioMetadata()

        // Part of the cache key, so an edited file gets a new timestamp and misses instead of
        // reusing old tags.
        val lastModified = file.lastModified()

        // Try cache first
        metadataCache.get(audioPath, lastModified)?.let { (album, artist) ->
            Timber.d("$TAG: Metadata cache hit for: $audioPath")
            return AudioMetadata(album, artist)
        }

        Timber.d("$TAG: Metadata cache miss for: $audioPath")

        // Extract metadata using layered approach with fallback strategy
        var metadata = readMediaMetadataRetriever(audioPath)

        // If MediaMetadataRetriever failed, try Jaudiotagger
        if (metadata.album.isBlank() && metadata.artist.isBlank()) {
            // The fallback runs only when both fields are blank. A partial result such as
            // artist-only is kept as is, not combined with later readers.
            metadata = readJaudiotaggerMetadata(audioPath)

            // If Jaudiotagger also failed, try filename parsing
            if (metadata.album.isBlank() && metadata.artist.isBlank()) {
                // Filename parsing never throws and is the last resort, so its result is cached
                // even when it is empty.
                metadata = parseFilenameMetadata(file)
            }
        }

        // Cache the extracted metadata
        metadataCache.put(audioPath, lastModified, metadata.album, metadata.artist)
        // The entry is stored even when every reader came back empty, so such a file is not
        // re-read until its modification time changes.
        Timber.d("$TAG: Metadata cached for: $audioPath")

        return metadata
    }

    companion object {
        private const val TAG = "[AlbumCover]"
    }
}
