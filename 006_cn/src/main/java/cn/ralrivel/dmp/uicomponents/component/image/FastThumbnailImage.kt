/*
 * Shows an image through Coil, using the resolved model returned by CoilUtils.getFinalModel. Null
 * or blank input is checked first, then the resolved value is checked the same way, and a failure
 * at either stage draws only the error painter. A valid model goes into a remembered ImageRequest
 * that is passed to AsyncImage.
 */
package cn.ralrivel.dmp.uicomponents.component.image

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import cn.ralrivel.dmp.uicomponents.utils.CoilUtils
import cn.ralrivel.dmp.uicomponents.utils.CustomDecoderFactory
import coil3.compose.AsyncImage
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.size.Precision
import coil3.size.Size

/**
 * 按 fullSize 加载经 CoilUtils.getFinalModel 解析后的图片；
 * model 为空或解析结果为空时仅显示 error 图（若有）。
 * thumbnailSize 目前未被使用。
 */
@Composable
fun FastThumbnailImage(
    model: Any?,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.Crop,
    placeholder: Painter? = null,
    error: Painter? = null,
    thumbnailSize: Size = Size(100, 100),
    fullSize: Size = Size(400, 400)
) {
    // 1. 处理 null/空字符串
    if (model == null || (model is String && model.isBlank())) {
        if (error != null) Image(painter = error, contentDescription = contentDescription, modifier = modifier, contentScale = contentScale)
        // Returning here skips building any request, so with no error painter nothing is drawn.
        return
    }

    val context = LocalContext.current
    // 提取最终要加载的目标
    val finalModel = remember(model) { CoilUtils.getFinalModel(model) }

    // The resolved value can itself be null or blank, so it goes through the same check as the raw
    // input.
    if (finalModel == null || (finalModel is String && finalModel.isBlank())) {
        if (error != null) Image(painter = error, contentDescription = contentDescription, modifier = modifier, contentScale = contentScale)
        return
    }

    // 2. 构建原图请求
    val request = remember(context, finalModel, fullSize) {
        // Keyed on context, finalModel and fullSize, so changing fullSize from 400x400 to 800x800
        // builds a new request, while other recompositions reuse the old one.
        ImageRequest.Builder(context)
            .data(finalModel)
            .size(fullSize)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED) // 启用磁盘缓存
            .decoderFactory(CustomDecoderFactory) // 使用自定义解码工厂
            .precision(Precision.INEXACT)
            .build()
    }

    // The error painter also serves as the fallback, so a null request result and a failed load
    // look the same.
    AsyncImage(
        model = request,
        contentDescription = contentDescription,
        modifier = modifier,
        placeholder = placeholder,
        error = error,
        fallback = error,
        contentScale = contentScale
    )
}
