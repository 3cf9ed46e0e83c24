/*
 * Loads the image at imagePath and returns its palette colors. It returns an empty list when no
 * bitmap loads or any step throws.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import cn.ralrivel.dmp.lyric.utils.ColorExtractor

internal class PaletteColorsTask(
    private val imagePath: String
) {
    
    suspend fun run(): List<Int> {
        return try {
            val bitmap = ColorExtractor.loadBitmap(imagePath)
            bitmap?.let { ColorExtractor.extractPaletteColors(it) } ?: emptyList()
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }
}
