package cn.ralrivel.dmp.uicomponents.utils

import coil3.gif.GifDecoder
import coil3.svg.SvgDecoder
import java.io.File

/**
 * Coil 图片加载工具类
 * 提供 Coil 框架特定的功能和公共逻辑
 * 该库专注于 SVG 和 GIF 格式支持
 *
 * 功能：
 * - 统一管理 Coil 解码器
 * - 支持特殊格式（SVG、动画 GIF）
 * - 路径处理辅助方法
 */
object CoilUtils {

    /**
     * SVG 解码器工厂
     * Coil 内置支持 SVG 格式（通过 Coil-svg 库）
     */
    val svgDecoderFactory: SvgDecoder.Factory = SvgDecoder.Factory()

    /**
     * GIF 解码器工厂
     * Coil 内置支持 GIF 格式（通过 Coil-gif 库）
     */
    val gifDecoderFactory: GifDecoder.Factory = GifDecoder.Factory()

    /**
     * 支持的特殊图片格式 MIME 类型
     */
    private val supportedMimeTypes = setOf(
        "image/svg+xml",
        "image/gif"
    )

    /**
     * 检查 MIME 类型是否需要特殊解码器
     *
     * @param mimeType 图片 MIME 类型
     * @return true if special decoder is needed
     */
    fun needsSpecialDecoder(mimeType: String?): Boolean {
        // The prefix check also accepts GIF MIME types that carry a suffix or parameters, which
        // the exact set lookup misses. A null type returns false.
        return mimeType in supportedMimeTypes || mimeType?.startsWith("image/gif") == true
    }

    /**
     * 获取 Coil 最终传递的模型路径
     * 处理 SVG 路径、本地文件路径等特殊情况
     *
     * 处理规则：
     * - 相对 SVG 文件路径（以 .svg 结尾，非 URL、非绝对路径）：自动添加 "file:///android_asset/" 前缀
     * - 其他文件路径（以 / 开头）：转换为 File 对象
     * - 其他类型：原样返回（URL、ContentUri 等）
     *
     * @param model 原始模型（String 类型表示路径或 URL）
     * @return 处理后的模型，可直接传递给 Coil
     */
    fun getFinalModel(model: Any?): Any? {
        // Non-string models such as File or Uri pass through unchanged.
        if (model !is String) return model

        val trimmedModel = model.trim()

        // The .svg branch is tested before the "/" branch, but an absolute path or URL ending in
        // .svg does not get the asset prefix.
        return when {
            // Blank or whitespace-only input yields null rather than an empty path.
            trimmedModel.isEmpty() -> null

            // SVG 路径处理：自动添加 Android Asset 前缀
            trimmedModel.contains(".") &&
                    trimmedModel.endsWith(".svg", ignoreCase = true) &&
                    !trimmedModel.startsWith("/") && !trimmedModel.contains("://") -> {
                "file:///android_asset/$trimmedModel"
            }

            // 本地文件路径（以 / 开头）：转换为 File 对象
            trimmedModel.startsWith("/") -> {
                // No existence check is made here, so a missing file still reaches Coil as a File.
                File(trimmedModel)
            }

            // 其他情况（URL、ContentUri）：原样返回
            else -> trimmedModel
        }
    }
}
