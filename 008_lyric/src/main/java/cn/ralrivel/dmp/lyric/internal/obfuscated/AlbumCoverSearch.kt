/*
 * Resolves a local file path for an album cover, or null if none is found. A blank album name
 * stops at once. Otherwise the cache is checked by album and artist. Next, an online album match
 * is tried: its image URL is downloaded to a temp file in cacheDir, copied into the cache through
 * saveAlbumCover, and the temp file is deleted. Failing that, the artist fallback runs when the
 * artist name is not blank. Exceptions in the online steps are logged and become null; the cache
 * lookup sits outside the try.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.cover.AlbumCoverManager
import java.io.File
import timber.log.Timber

/**
 * 专辑封面搜索器
 * 搜索策略：
 * 1. 先查本地缓存（按专辑名和歌手名）
 * 2. 搜索专辑封面（按专辑名）
 * 3. 如果专辑未找到，搜索歌手封面（按歌手名）
 */
internal class AlbumCoverSearch(
    private val albumName: String,
    private val coverManager: cn.ralrivel.dmp.lyric.cover.AlbumCoverManager,
    private val artistName: String?
) {

    /**
     * 搜索并缓存封面
     */
    suspend operator fun invoke(): String? {
        if (albumName.isBlank()) {
            Timber.d("[AlbumCover]: Album name is blank")
            return null
        }

        // 检查缓存
        val cachedCover = coverManager.coverCacheManager.getAlbumCover(albumName, artistName)
        if (cachedCover != null) {
            Timber.d("[AlbumCover]: Found cached cover: ${cachedCover.absolutePath}")
            return cachedCover.absolutePath
        }

        Timber.d("[AlbumCover]: Searching cover for album: $albumName, artist: $artistName")

        return try {
            // 优先搜索专辑封面
            val albumInfo = coverManager.unifiedAudioSearchService.searchAndMatchAlbum(albumName, artistName)

            if (albumInfo != null && !albumInfo.imgurl.isNullOrEmpty()) {
                Timber.d("[AlbumCover]: Found cover URL: ${albumInfo.imgurl}")

                // 下载到临时文件
                val tempFile = File(
                    coverManager.context.cacheDir,
                    "temp_cover_${System.currentTimeMillis()}.jpg"
                )

                // imgurl was checked non-empty just above, so the !! holds.
                val downloadSuccess = coverManager.downloadCover(tempFile, albumInfo.imgurl!!)

                if (downloadSuccess && tempFile.exists()) {
                    // 保存到缓存
                    val cachedFile = coverManager.coverCacheManager.saveAlbumCover(
                        albumName,
                        artistName,
                        tempFile
                    )

                    // 清理临时文件
                    tempFile.delete()

                    Timber.d("[AlbumCover]: Cover cached to: ${cachedFile.absolutePath}")
                    return cachedFile.absolutePath
                } else {
                    // A failed download drops the temp file and falls through to the artist
                    // fallback.
                    tempFile.delete()
                }
            }

            // 如果专辑未找到，尝试搜索歌手封面
            if (!artistName.isNullOrBlank()) {
                Timber.d("[AlbumCover]: Album cover not found, trying artist cover for: $artistName")
                // Whatever the manager returns is passed back unchanged; null falls through to the
                // final null.
                val artistCoverUrl = coverManager.searchAndCacheArtistCover(artistName)
                if (artistCoverUrl != null) {
                    return artistCoverUrl
                }
            }

            // 都没找到，返回 null
            Timber.d("[AlbumCover]: No cover found online")
            null
        } catch (e: Exception) {
            Timber.e(e, "[AlbumCover]: Error searching album cover")
            null
        }
    }
}
