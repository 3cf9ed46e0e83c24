/*
 * Loads the image at imagePath and returns its dominant color as an Int. It returns
 * ColorExtractor.defaultColor when no bitmap loads or any step throws.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.utils.ColorExtractor

internal class DominantColorTask(
    private val imagePath: String
) {
    suspend fun run(): Int {
        return try {
            val bitmap = ColorExtractor.loadBitmap(imagePath)
            bitmap?.let { ColorExtractor.extractDominantColor(it) }
                ?: ColorExtractor.defaultColor
        } catch (e: Exception) {
            e.printStackTrace()
            ColorExtractor.defaultColor
        }
    }
}
