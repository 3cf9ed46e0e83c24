/*
 * Picks a cover image for an audio file from the files directly inside its directory. An image
 * named like the audio file comes first, then one whose name contains a cover keyword, then the
 * largest image. On Android O and above a directory stream is tried first, with listFiles used if
 * the stream throws. considerCandidate checks each file and reports what it finds through
 * callbacks.
 */
package cn.ralrivel.dmp.fileexplorer.utils

import android.os.Build
import java.io.File
import java.nio.file.Files
import java.util.Locale

object LocalCoverImage {
    // 支持的常见图片后缀集合
    private val imageExtensions = setOf(
        "jpg", "jpeg", "png", "bmp", "webp", "heif", "heic", "gif", "tiff", "tif"
    )
    // 常见封面图文件名列表
    private val coverNames = listOf(
        "cover",
        "folder",
        "front",
        "album",
    )

    /**
     * 查找本地同目录下的封面图
     *
     * @param directory 音频文件所在目录
     * @param audioFileNameWithoutExt 音频文件名（不含后缀名，如 "song.mp3" 对应传入 "song"）
     * @return 返回匹配到的封面图的 File 对象，如果未找到则返回 null
     */
    fun findLocalCoverImage(directory: File?, audioFileNameWithoutExt: String? = null): File? {
        // A null, missing or non-directory input returns null without listing anything.
        if (directory == null || !directory.exists() || !directory.isDirectory) return null

        var potentialCover: File? = null
        val coverGroups = coverNames.size
        // Holds one slot per keyword, in the same order as coverNames; a lower index has higher
        // priority.
        val potentialCovers = arrayOfNulls<File?>(coverGroups)
        var largestImage: File? = null
        var maxSize = -1L

        var streamUsed = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Files.newDirectoryStream(directory.toPath()).use { stream ->
                    for (entry in stream) {
                        val file = entry.toFile()
                        if (file.isFile) {
                            considerCandidate(audioFileNameWithoutExt, { it?.let { f -> potentialCover = f } }, potentialCovers, coverGroups, file, maxSize, { maxSize = it }, { largestImage = it })
                            // An exact name match ends the search at once, and use closes the
                            // stream before returning.
                            if (potentialCover != null) return potentialCover
                        }
                    }
                }
                streamUsed = true
            } catch (_: Exception) {
                // Fallback to the traditional API if streaming fails for any reason
                streamUsed = false
            }
        }

        if (!streamUsed) {
            val allFiles = directory.listFiles()
            if (allFiles != null) {
                for (file in allFiles) {
                    if (!file.isFile) continue
                    considerCandidate(audioFileNameWithoutExt, { it?.let { f -> potentialCover = f } }, potentialCovers, coverGroups, file, maxSize, { maxSize = it }, { largestImage = it })
                }
            }
        }

        // The order of choice is an exact name match, then the first filled keyword slot, then the
        // largest image, which is null if no image was seen.
        if (potentialCover != null) return potentialCover
        for (i in 0 until coverGroups) {
            if (potentialCovers[i] != null) return potentialCovers[i]
        }
        return largestImage
    }

    // Helper to process a candidate file consistent with original heuristics
    private inline fun considerCandidate(
        audioFileNameWithoutExt: String?,
        setPotentialCover: (File?) -> Unit,
        potentialCovers: Array<File?>,
        coverGroups: Int,
        file: File,
        currentMaxSize: Long,
        setMaxSize: (Long) -> Unit,
        setLargestImage: (File?) -> Unit
    ) {
        val name = file.name
        val lastDotIndex = name.lastIndexOf('.')
        // Skips names with no dot, and names like ".jpg" whose only dot comes first.
        if (lastDotIndex <= 0) return

        val ext = name.substring(lastDotIndex + 1).lowercase(Locale.ROOT)
        if (!imageExtensions.contains(ext)) return

        val nameWithoutExt = name.substring(0, lastDotIndex)

        // 1. 严格匹配音频文件名（如果提供了音频文件名）
        if (audioFileNameWithoutExt != null && nameWithoutExt.equals(audioFileNameWithoutExt, ignoreCase = true)) {
            setPotentialCover(file)
            return
        }

        // 2. 匹配常见的封面关键词
        for (i in 0 until coverGroups) {
            // The first file to fill a slot keeps it, so listing order decides between several
            // matches.
            if (potentialCovers[i] != null) continue
            // This is a substring test: "front_cover.jpg" fills both slot 0 and slot 2, and slot 0
            // ("cover") wins later.
            if (nameWithoutExt.contains(coverNames[i], ignoreCase = true)) {
                potentialCovers[i] = file
            }
        }

        // 3. 记录最大图片作为兜底
        val size = file.length()
        // The strict comparison keeps the earlier file when two images have the same largest size,
        // and the -1 start lets even an empty image qualify.
        if (size > currentMaxSize) {
            setMaxSize(size)
            setLargestImage(file)
        }
    }
}
