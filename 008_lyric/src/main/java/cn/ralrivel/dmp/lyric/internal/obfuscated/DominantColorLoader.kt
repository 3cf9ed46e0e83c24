/*
 * Loads the image at uri and returns its dominant color as an Int. It falls back to
 * ColorExtractor.defaultColor when the bitmap is null or loading throws.
 */
package cn.ralrivel.dmp.lyric.internal.obfuscated

import android.content.Context
import android.net.Uri
import cn.ralrivel.dmp.lyric.utils.ColorExtractor

/**
 * 主色调提取器
 */
internal class DominantColorLoader(
    private val context: Context,
    private val uri: Uri
) {

    /**
     * 提取专辑封面主色调
     */
    suspend operator fun invoke(): Int {
        return try {
            val bitmap = ColorExtractor.getBitmapFromUri(context, uri)
            if (bitmap != null) {
                ColorExtractor.extractDominantColor(bitmap)
            } else {
                ColorExtractor.defaultColor
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ColorExtractor.defaultColor
        }
    }
}
