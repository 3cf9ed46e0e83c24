/*
 * Keeps local copies of album and artist cover images, plus optional thumbnails, under the app
 * cache directory, and remembers which media file path maps to which album cover. Every cached
 * file name is an MD5 of trimmed, lowercased album/artist text, so callers look covers up by names
 * rather than by paths. Lookups run under the shared read lock, while saves, mapping updates and
 * clearing run under the exclusive write lock. The path mapping lives in memory, is read back once
 * at construction and is written whole to a serialized index file after each change. Each
 * successful save also emits an event on coverDownloadedFlow.
 */
package cn.ralrivel.dmp.common.cache

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import timber.log.Timber

/**
 * 封面缓存管理器
 *
 * 管理专辑封面和歌手封面的本地缓存。
 *
 * ## 存储结构
 * ```
 * cacheDir/
 * ├── music_covers/
 * │   ├── albums/
 * │   │   └── {albumKey}.jpg
 * │   ├── artists/
 * │   │   └── {artistKey}.jpg
 * │   └── index/
 * │       └── path_mapping.dat   // 文件路径到封面key的映射
 * ```
 *
 * ## SharedFlow支持
 * 通过 [coverDownloadedFlow] 可以监听封面保存完成事件。
 *
 * @param context 应用上下文
 */
@Singleton
class CoverCacheManager @Inject constructor(
    @param:ApplicationContext private val context: Context
) {
    /**
     * The three directory names are joined under cacheDir/music_covers by the directory getters
     * below; a full cover is stored as {key}.jpg and its thumbnail sits beside it as
     * {key}_thumb.jpg.
     */
    companion object {
        private const val ALBUMS_DIR = "albums"
        private const val ARTISTS_DIR = "artists"
        private const val INDEX_DIR = "index"
        private const val PATH_MAPPING_FILE = "path_mapping.dat"
        private const val COVER_EXTENSION = ".jpg"
        /** 缩略图文件后缀 */
        private const val THUMBNAIL_SUFFIX = "_thumb"
    }

    /** 封面下载完成事件 */
    private val _coverDownloadedFlow = MutableSharedFlow<CoverDownloadEvent>(
        replay = 0,
        extraBufferCapacity = 10
    )
    /**
     * With replay 0, only collectors already subscribed see an event, and with no subscribers
     * tryEmit drops it; once 10 events are buffered for a slow collector, further tryEmit calls
     * return false and those events are lost, since the save methods ignore that result.
     */
    val coverDownloadedFlow = _coverDownloadedFlow.asSharedFlow()

    /** 文件路径到封面key的映射缓存 */
    private val pathMapping = ConcurrentHashMap<String, String>()

    /** 线程安全锁 */
    private val lock = ReentrantReadWriteLock()

    /**
     * Runs before the instance is published, so the mapping is loaded without taking the lock; a
     * missing index file leaves the mapping empty.
     */
    init {
        loadPathMapping()
    }

    /**
     * 获取专辑封面缓存文件
     *
     * @param album 专辑名
     * @param artist 艺术家名
     * @return 封面文件，如果不存在则返回null
     */
    fun getAlbumCover(album: String, artist: String?): File? {
        // The key is recomputed on every call and the file system alone decides the result, so a
        // cover deleted from disk by anything else yields null here.
        return lock.read {
            val key = generateAlbumKey(album, artist)
            val file = File(getAlbumCacheDir(), "$key$COVER_EXTENSION")
            if (file.exists() && file.isFile) file else null
        }
    }

    /**
     * 保存专辑封面到缓存
     *
     * @param album 专辑名
     * @param artist 艺术家名
     * @param sourceFile 源封面文件
     * @return 缓存后的封面文件
     */
    fun saveAlbumCover(album: String, artist: String?, sourceFile: File): File {
        // The write lock serializes concurrent saves of the same key and keeps readers from seeing
        // a half-copied cover; it is held for the whole copy, so lookups block until the copy
        // ends.
        return lock.write {
            // A missing source or a directory fails with IllegalArgumentException before anything
            // is written, and no event is sent.
            require(sourceFile.exists() && sourceFile.isFile) {
                "Source file does not exist or is not a file: ${sourceFile.absolutePath}"
            }

            val key = generateAlbumKey(album, artist)
            val targetFile = File(getAlbumCacheDir(), "$key$COVER_EXTENSION")

            try {
                // 确保父目录存在
                if (!targetFile.parentFile?.exists()!!) {
                    targetFile.parentFile?.mkdirs()
                }

                // 拷贝文件到缓存目录
                sourceFile.copyTo(targetFile, overwrite = true)

                Timber.d("Saved album cover: album=$album, artist=$artist, path=${targetFile.absolutePath}")

                // 发送下载完成事件
                _coverDownloadedFlow.tryEmit(
                    CoverDownloadEvent(
                        type = CoverType.ALBUM,
                        album = album,
                        artist = artist,
                        coverPath = targetFile.absolutePath
                    )
                )

                // The returned File is the cached copy, so callers can keep using it after the
                // source file is removed.
                targetFile
            } catch (e: Exception) {
                Timber.e(e, "Failed to save album cover: album=$album, artist=$artist")
                // The exception is logged and rethrown so the caller sees the failure; tryEmit
                // sits after the copy, so a failed copy never emits an event.
                throw e
            }
        }
    }

    /**
     * 检查专辑封面是否存在
     */
    fun hasAlbumCover(album: String, artist: String?): Boolean {
        // Uses the same key and path as getAlbumCover; an album saved with artist null, empty or
        // blank resolves to the same file in every case.
        return lock.read {
            val key = generateAlbumKey(album, artist)
            val file = File(getAlbumCacheDir(), "$key$COVER_EXTENSION")
            file.exists() && file.isFile
        }
    }

    /**
     * 获取歌手封面缓存文件
     *
     * @param artist 艺术家名
     * @return 封面文件，如果不存在则返回null
     */
    fun getArtistCover(artist: String): File? {
        // Artist covers use their own key source and directory, so an artist named the same as an
        // album never shares a file with it.
        return lock.read {
            val key = generateArtistKey(artist)
            val file = File(getArtistCacheDir(), "$key$COVER_EXTENSION")
            if (file.exists() && file.isFile) file else null
        }
    }

    /**
     * 保存歌手封面到缓存
     *
     * @param artist 艺术家名
     * @param sourceFile 源封面文件
     * @return 缓存后的封面文件
     */
    fun saveArtistCover(artist: String, sourceFile: File): File {
        // Same steps as saveAlbumCover, but the event has type ARTIST and album null so listeners
        // can tell the two kinds apart.
        return lock.write {
            require(sourceFile.exists() && sourceFile.isFile) {
                "Source file does not exist or is not a file: ${sourceFile.absolutePath}"
            }

            val key = generateArtistKey(artist)
            val targetFile = File(getArtistCacheDir(), "$key$COVER_EXTENSION")

            try {
                // 确保父目录存在
                if (!targetFile.parentFile?.exists()!!) {
                    targetFile.parentFile?.mkdirs()
                }

                // 拷贝文件到缓存目录
                sourceFile.copyTo(targetFile, overwrite = true)

                Timber.d("Saved artist cover: artist=$artist, path=${targetFile.absolutePath}")

                // 发送下载完成事件
                _coverDownloadedFlow.tryEmit(
                    CoverDownloadEvent(
                        type = CoverType.ARTIST,
                        album = null,
                        artist = artist,
                        coverPath = targetFile.absolutePath
                    )
                )

                targetFile
            } catch (e: Exception) {
                Timber.e(e, "Failed to save artist cover: artist=$artist")
                throw e
            }
        }
    }

    /**
     * 检查歌手封面是否存在
     */
    fun hasArtistCover(artist: String): Boolean {
        return lock.read {
            val key = generateArtistKey(artist)
            val file = File(getArtistCacheDir(), "$key$COVER_EXTENSION")
            file.exists() && file.isFile
        }
    }

    /**
     * 记录文件路径与封面key的映射
     * 用于快速查找文件对应的封面
     *
     * @param filePath 媒体文件路径
     * @param album 专辑名
     * @param artist 艺术家名
     */
    fun mapFileToCover(filePath: String, album: String, artist: String?) {
        // Only an album key is stored, so a mapped file later resolves to an album cover, never to
        // an artist cover. A repeated path replaces its earlier key. The whole map is rewritten to
        // disk on each call, so the cost grows with the number of mapped files.
        lock.write {
            val key = generateAlbumKey(album, artist)
            pathMapping[filePath] = key
            // Runs inside the write lock, so two callers never write the index file at once; a
            // write failure is only logged, leaving memory and disk out of step until the next
            // successful save.
            savePathMapping()

            Timber.d("Mapped file to cover: filePath=$filePath, album=$album, artist=$artist")
        }
    }

    /**
     * 根据文件路径获取封面
     *
     * @param filePath 媒体文件路径
     * @return 封面文件，如果不存在则返回null
     */
    fun getCoverByFilePath(filePath: String): File? {
        return lock.read {
            // A path never passed to mapFileToCover returns null at once; a mapped path whose
            // cover was never saved, or has been deleted, returns null after the existence check.
            val key = pathMapping[filePath] ?: return@read null
            val file = File(getAlbumCacheDir(), "$key$COVER_EXTENSION")
            if (file.exists() && file.isFile) file else null
        }
    }

    /**
     * 保存专辑封面的缩略图版本
     * 同时保存原图和缩略图
     *
     * @param album 专辑名
     * @param artist 艺术家名
     * @param originalFile 原始封面文件
     * @param thumbnailFile 缩略图文件
     * @return 缓存后的缩略图文件
     */
    fun saveAlbumCoverWithThumbnail(
        album: String,
        artist: String?,
        originalFile: File,
        thumbnailFile: File
    ): File {
        // Both inputs are checked before either copy, so a missing thumbnail leaves the cache
        // untouched.
        return lock.write {
            require(originalFile.exists() && originalFile.isFile) {
                "Original file does not exist: ${originalFile.absolutePath}"
            }
            require(thumbnailFile.exists() && thumbnailFile.isFile) {
                "Thumbnail file does not exist: ${thumbnailFile.absolutePath}"
            }

            val key = generateAlbumKey(album, artist)
            val targetOriginal = File(getAlbumCacheDir(), "$key$COVER_EXTENSION")
            val targetThumb = File(getAlbumCacheDir(), "$key$THUMBNAIL_SUFFIX$COVER_EXTENSION")

            try {
                // 确保父目录存在
                if (!targetOriginal.parentFile?.exists()!!) {
                    targetOriginal.parentFile?.mkdirs()
                }

                // 拷贝文件
                originalFile.copyTo(targetOriginal, overwrite = true)
                // The thumbnail is copied after the original; if this copy throws, the original
                // has already been replaced, the exception is rethrown below and no event is sent.
                thumbnailFile.copyTo(targetThumb, overwrite = true)

                Timber.d("Saved album cover with thumbnail: album=$album, artist=$artist, original=${targetOriginal.absolutePath}, thumb=${targetThumb.absolutePath}")

                // 发送下载完成事件
                _coverDownloadedFlow.tryEmit(
                    CoverDownloadEvent(
                        type = CoverType.ALBUM,
                        album = album,
                        artist = artist,
                        coverPath = targetOriginal.absolutePath
                    )
                )

                // The thumbnail file is returned, while the emitted event carries the full-size
                // cover path.
                targetThumb
            } catch (e: Exception) {
                Timber.e(e, "Failed to save album cover with thumbnail: album=$album, artist=$artist")
                throw e
            }
        }
    }

    /**
     * 获取专辑封面的缩略图版本
     *
     * @param album 专辑名
     * @param artist 艺术家名
     * @return 缩略图文件，如果不存在则返回null
     */
    fun getAlbumCoverThumbnail(album: String, artist: String?): File? {
        // The thumbnail shares the album key, so it follows the same trimming and lowercasing as
        // the full cover.
        return lock.read {
            val key = generateAlbumKey(album, artist)
            val file = File(getAlbumCacheDir(), "$key$THUMBNAIL_SUFFIX$COVER_EXTENSION")
            if (file.exists() && file.isFile) file else null
        }
    }

    /**
     * 保存歌手封面的缩略图版本
     *
     * @param artist 艺术家名
     * @param originalFile 原始封面文件
     * @param thumbnailFile 缩略图文件
     * @return 缓存后的缩略图文件
     */
    fun saveArtistCoverWithThumbnail(
        artist: String,
        originalFile: File,
        thumbnailFile: File
    ): File {
        // Same steps as saveAlbumCoverWithThumbnail, using the artist key and directory and an
        // ARTIST event.
        return lock.write {
            require(originalFile.exists() && originalFile.isFile) {
                "Original file does not exist: ${originalFile.absolutePath}"
            }
            require(thumbnailFile.exists() && thumbnailFile.isFile) {
                "Thumbnail file does not exist: ${thumbnailFile.absolutePath}"
            }

            val key = generateArtistKey(artist)
            val targetOriginal = File(getArtistCacheDir(), "$key$COVER_EXTENSION")
            val targetThumb = File(getArtistCacheDir(), "$key$THUMBNAIL_SUFFIX$COVER_EXTENSION")

            try {
                // 确保父目录存在
                if (!targetOriginal.parentFile?.exists()!!) {
                    targetOriginal.parentFile?.mkdirs()
                }

                // 拷贝文件
                originalFile.copyTo(targetOriginal, overwrite = true)
                thumbnailFile.copyTo(targetThumb, overwrite = true)

                Timber.d("Saved artist cover with thumbnail: artist=$artist, original=${targetOriginal.absolutePath}, thumb=${targetThumb.absolutePath}")

                // 发送下载完成事件
                _coverDownloadedFlow.tryEmit(
                    CoverDownloadEvent(
                        type = CoverType.ARTIST,
                        album = null,
                        artist = artist,
                        coverPath = targetOriginal.absolutePath
                    )
                )

                targetThumb
            } catch (e: Exception) {
                Timber.e(e, "Failed to save artist cover with thumbnail: artist=$artist")
                throw e
            }
        }
    }

    /**
     * 获取歌手封面的缩略图版本
     *
     * @param artist 艺术家名
     * @return 缩略图文件，如果不存在则返回null
     */
    fun getArtistCoverThumbnail(artist: String): File? {
        return lock.read {
            val key = generateArtistKey(artist)
            val file = File(getArtistCacheDir(), "$key$THUMBNAIL_SUFFIX$COVER_EXTENSION")
            if (file.exists() && file.isFile) file else null
        }
    }

    /**
     * 检查歌手封面缩略图是否存在
     */
    fun hasArtistCoverThumbnail(artist: String): Boolean {
        return lock.read {
            val key = generateArtistKey(artist)
            val file = File(getArtistCacheDir(), "$key$THUMBNAIL_SUFFIX$COVER_EXTENSION")
            file.exists() && file.isFile
        }
    }

    /**
     * 根据文件路径获取封面的缩略图版本
     *
     * @param filePath 媒体文件路径
     * @return 缩略图文件，如果不存在则返回null
     */
    fun getCoverThumbnailByFilePath(filePath: String): File? {
        // Appends the _thumb suffix to the mapped album key, so this finds a thumbnail only if one
        // was saved through saveAlbumCoverWithThumbnail.
        return lock.read {
            val key = pathMapping[filePath] ?: return@read null
            val file = File(getAlbumCacheDir(), "$key$THUMBNAIL_SUFFIX$COVER_EXTENSION")
            if (file.exists() && file.isFile) file else null
        }
    }

    /**
     * 清除所有缓存
     */
    fun clearCache() {
        // Runs under the write lock, so no save or lookup works on half-deleted directories.
        lock.write {
            try {
                // Deleting the directories also removes the index file; each getter recreates its
                // directory the next time it is called, which is why getIndexDir creates the index
                // directory just before it is deleted.
                getAlbumCacheDir().deleteRecursively()
                getArtistCacheDir().deleteRecursively()
                getIndexDir().deleteRecursively()
                // If an earlier step throws, this line is skipped and the exception is rethrown,
                // leaving the in-memory mapping intact.
                pathMapping.clear()

                Timber.d("Cleared all cover cache")
            } catch (e: Exception) {
                Timber.e(e, "Failed to clear cover cache")
                throw e
            }
        }
    }

    /**
     * 获取缓存大小（字节）
     */
    fun getCacheSize(): Long {
        // Sums the bytes of every regular file under the three directories, thumbnails and the
        // index file included; the getters create any missing directory, which then counts as 0.
        return lock.read {
            calculateDirSize(getAlbumCacheDir()) +
                    calculateDirSize(getArtistCacheDir()) +
                    calculateDirSize(getIndexDir())
        }
    }

    /**
     * 生成专辑key
     */
    private fun generateAlbumKey(album: String, artist: String?): String {
        // Trimming and lowercasing make lookups ignore case and surrounding spaces: album " Abbey
        // Road " with artist null gives the key source "album:abbey road|artist:", the same as
        // album "abbey road" with artist "".
        val normalizedAlbum = album.trim().lowercase()
        val normalizedArtist = artist?.trim()?.lowercase() ?: ""
        val keySource = "album:$normalizedAlbum|artist:$normalizedArtist"
        return md5(keySource)
    }

    /**
     * 生成歌手key
     */
    private fun generateArtistKey(artist: String): String {
        // The album key source always contains "|artist:", so an artist key and an album key are
        // computed from different strings even for identical names.
        val normalizedArtist = artist.trim().lowercase()
        val keySource = "artist:$normalizedArtist"
        return md5(keySource)
    }

    /**
     * 计算MD5
     */
    private fun md5(input: String): String {
        // MD5 here only turns a name of any length into a fixed-length, file-name-safe string.
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(input.toByteArray())
        // BigInteger with signum 1 reads the 16 digest bytes as a positive number, and
        // toString(16) drops leading zeros, so a digest whose first byte is 0x0A yields 31 hex
        // characters; padStart restores the width to 32.
        return BigInteger(1, digest).toString(16).padStart(32, '0')
    }

    /**
     * 获取专辑目录
     */
    private fun getAlbumCacheDir(): File {
        // mkdirs also creates music_covers when it is absent; its result is not checked, so a
        // failure shows up later when a file operation in the directory fails.
        val dir = File(context.cacheDir, "music_covers/$ALBUMS_DIR")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * 获取歌手目录
     */
    private fun getArtistCacheDir(): File {
        val dir = File(context.cacheDir, "music_covers/$ARTISTS_DIR")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * 获取索引目录
     */
    private fun getIndexDir(): File {
        val dir = File(context.cacheDir, "music_covers/$INDEX_DIR")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * 保存路径映射到文件
     */
    private fun savePathMapping() {
        try {
            // The map is copied into a plain HashMap snapshot; the caller holds the write lock, so
            // no entry changes while the copy is made.
            val mappingFile = File(getIndexDir(), PATH_MAPPING_FILE)
            mappingFile.outputStream().buffered().use { fos ->
                ObjectOutputStream(fos).use { oos ->
                    oos.writeObject(HashMap(pathMapping))
                }
            }
            Timber.d("Saved path mapping, count=${pathMapping.size}")
        } catch (e: Exception) {
            // Errors are logged and swallowed, so mapFileToCover never fails because of the index
            // file.
            Timber.e(e, "Failed to save path mapping")
        }
    }

    /**
     * 从文件加载路径映射
     */
    @Suppress("UNCHECKED_CAST")
    private fun loadPathMapping() {
        try {
            val mappingFile = File(getIndexDir(), PATH_MAPPING_FILE)
            if (mappingFile.exists()) {
                mappingFile.inputStream().buffered().use { fis ->
                    ObjectInputStream(fis).use { ois ->
                        val map = ois.readObject() as? Map<String, String>
                        // The as? cast only checks that the object is a Map, not its key or value
                        // types; any other object leaves the mapping empty without raising an
                        // error.
                        if (map != null) {
                            pathMapping.clear()
                            pathMapping.putAll(map)
                        }
                    }
                }
                Timber.d("Loaded path mapping, count=${pathMapping.size}")
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to load path mapping")
            // 加载失败时删除损坏的文件
            try {
                // Any read failure, such as a truncated or incompatible file, deletes the index so
                // the next start begins with an empty mapping instead of failing again.
                File(getIndexDir(), PATH_MAPPING_FILE).delete()
            } catch (ignored: Exception) {
                // 忽略删除异常
            }
        }
    }

    /**
     * 计算目录大小
     */
    private fun calculateDirSize(dir: File): Long {
        // A path that is missing or is a plain file counts as 0.
        if (!dir.exists() || !dir.isDirectory) return 0
        // Recurses into subdirectories, and listFiles returning null for an unreadable directory
        // also counts as 0; for example, albums holding a 40000-byte cover and a 5000-byte
        // thumbnail gives 45000.
        return dir.listFiles()?.sumOf { file ->
            if (file.isDirectory) calculateDirSize(file) else file.length()
        } ?: 0L
    }
}
