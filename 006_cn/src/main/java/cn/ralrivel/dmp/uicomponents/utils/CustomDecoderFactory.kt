/*
 * Picks the SVG or GIF decoder factory held in CoilUtils by the source's MIME type, returning null
 * otherwise so Coil tries its other decoders.
 */
package cn.ralrivel.dmp.uicomponents.utils

import coil3.ImageLoader
import coil3.decode.Decoder
import coil3.fetch.SourceFetchResult
import coil3.request.Options

/**
 * 自定义解码器工厂，添加特定格式的解码功能
 * 根据 MIME 类型选择合适的解码器
 */
object CustomDecoderFactory : Decoder.Factory {

    override fun create(
        result: SourceFetchResult,
        options: Options,
        imageLoader: ImageLoader
    ): Decoder? {
        val mimeType = result.mimeType ?: return null

        return when {
            // Exact match here, unlike the GIF branch's prefix check.
            mimeType == "image/svg+xml" -> CoilUtils.svgDecoderFactory.create(result, options, imageLoader)
            mimeType.startsWith("image/gif") -> CoilUtils.gifDecoderFactory.create(result, options, imageLoader)
            else -> null
        }
    }
}
