/*
 * Follows the album search flow but is keyed only by artist name. A blank name returns null.
 * Otherwise the cache is checked, then an online search finds a cover URL. That URL is downloaded
 * to a timestamped temp file, saved into the cache, and the temp file is deleted; the cached
 * file's absolute path is returned. An empty URL, a failed download or any exception after the
 * cache check yields null.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.cover.AlbumCoverManager
import java.io.File
import timber.log.Timber

/**
 * 歌手封面搜索器
 * 根据歌手名搜索封面图
 */
internal class ArtistCoverSearch(
    private val artistName: String,
    private val coverManager: cn.ralrivel.dmp.lyric.cover.AlbumCoverManager
) {

    /**
     * 搜索并缓存歌手封面
     */
    suspend operator fun invoke(): String? {
        if (artistName.isBlank()) {
            Timber.d("[AlbumCover]: Artist name is blank")
            return null
        }

        // 检查缓存
        val cachedCover = coverManager.coverCacheManager.getArtistCover(artistName)
        if (cachedCover != null) {
            Timber.d("[AlbumCover]: Found cached artist cover: ${cachedCover.absolutePath}")
            return cachedCover.absolutePath
        }

        Timber.d("[AlbumCover]: Searching cover for artist: $artistName")

        return try {
            // 在线搜索歌手封面
            val coverUrl = coverManager.unifiedAudioSearchService.searchArtistCover(artistName)

            // A null or empty URL ends the search before any temp file is created.
            if (coverUrl.isNullOrEmpty()) {
                Timber.d("[AlbumCover]: No artist cover found online")
                return null
            }

            Timber.d("[AlbumCover]: Found artist cover URL: $coverUrl")

            // 下载到临时文件
            val tempFile = File(
                coverManager.context.cacheDir,
                "temp_artist_cover_${System.currentTimeMillis()}.jpg"
            )

            val downloadSuccess = coverManager.downloadCover(tempFile, coverUrl)

            // The download flag and the file's existence must both hold before saving.
            if (downloadSuccess && tempFile.exists()) {
                // 保存到缓存
                val cachedFile = coverManager.coverCacheManager.saveArtistCover(artistName, tempFile)

                // 清理临时文件
                tempFile.delete()

                Timber.d("[AlbumCover]: Artist cover cached to: ${cachedFile.absolutePath}")
                cachedFile.absolutePath
            } else {
                // The temp file is deleted on failure too, then null is returned.
                tempFile.delete()
                null
            }
        } catch (e: Exception) {
            Timber.e(e, "[AlbumCover]: Error searching artist cover")
            null
        }
    }
}
