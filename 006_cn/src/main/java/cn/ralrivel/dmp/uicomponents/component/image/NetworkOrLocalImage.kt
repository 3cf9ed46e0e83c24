/*
 * Shows an image from a model of any type through Coil's singleton loader, with caller-supplied
 * painters drawn while loading or when nothing loads. The model is first converted by
 * CoilUtils.getFinalModel, then wrapped in a request that decodes with CustomDecoderFactory and
 * keys both the memory and disk caches by the converted model's string form. SubcomposeAsyncImage
 * runs that request, and its content lambda picks what to draw from the painter's current state.
 */
package cn.ralrivel.dmp.uicomponents.component.image

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import cn.ralrivel.dmp.uicomponents.utils.CoilUtils
import cn.ralrivel.dmp.uicomponents.utils.CustomDecoderFactory
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageContent
import coil3.request.ImageRequest
import coil3.size.Size

/**
 * 图片加载组件，支持网络与本地图片。
 * 用法示例：NetworkOrLocalImage(
 *          modifier = Modifier.padding(8.dp),
 *          model = "https://docs.coil-kt.dev/landscape.jpg",
 *          contentDescription = "示例"
 *      )
 */
@Composable
fun NetworkOrLocalImage(
    model: Any?,
    modifier: Modifier = Modifier,
    contentDescription: String?,
    contentScale: ContentScale = ContentScale.Fit,
    placeholder: Painter? = null, // 使用 Painter 类型支持 AnimatedImageVector
    error: Painter? = null,       // 使用 Painter 类型支持 AnimatedImageVector
    alpha: Float = 1.0f,
    colorFilter: ColorFilter? = null,
    size: Size = Size.ORIGINAL
) {
    val context = LocalContext.current
    // 获取单例的 ImageLoader
    val imageLoader: ImageLoader =  SingletonImageLoader.get(context)

    // 1. 将 model 转换为最终可加载的数据
    val finalModel = remember(model) { CoilUtils.getFinalModel(model) }

    // The request is rebuilt only when context, finalModel or size changes, so ordinary
    // recompositions reuse it; alpha and colorFilter are not keys because they are applied only at
    // draw time.
    val request = remember(context,finalModel, size) {
        // A null finalModel gives a null key here. Any two models whose strings match share one
        // cache entry.
        val cacheKey = finalModel?.toString()
        ImageRequest.Builder(context)
            .data(finalModel)
            .size(size)
            .decoderFactory(CustomDecoderFactory) // 使用内部的 CustomDecoderFactory
            .memoryCacheKey(cacheKey)
            .diskCacheKey(cacheKey)
            .build()
    }

    SubcomposeAsyncImage(
        model = request,
        contentDescription = contentDescription,
        imageLoader = imageLoader,
        modifier = modifier,
        contentScale = contentScale
    ){
        // Collecting the state makes this lambda recompose on every state change, for example from
        // Loading to Success.
        val state by painter.state.collectAsState()

        when (state) {
            is AsyncImagePainter.State.Loading -> {
                // 加载中，如果传了 placeholder 则用它，否则不显示
                placeholder?.let {
                    // Placeholder and error painters are drawn without the caller's alpha and
                    // colorFilter; only the Success branch applies them.
                    Image(painter = it, contentDescription = contentDescription, contentScale = contentScale)
                }
            }

            is AsyncImagePainter.State.Success -> {
                // 成功时，传入外部的 alpha 和 colorFilter
                SubcomposeAsyncImageContent(
                    alpha = alpha,
                    colorFilter = colorFilter
                )
            }

            is AsyncImagePainter.State.Error -> {
                // 失败时，绘制 error 占位图
                error?.let {
                    Image(painter = it, contentDescription = contentDescription, contentScale = contentScale)
                }
            }

            is AsyncImagePainter.State.Empty -> {
                // 无数据时，也绘制 error 占位图
                error?.let {
                    // The Empty state reuses the error painter, so with a null error painter
                    // nothing is drawn.
                    Image(painter = it, contentDescription = contentDescription, contentScale = contentScale)
                }
            }
        }
    }
}
