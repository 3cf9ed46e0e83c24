/*
 * Shows an image in two steps: a small-sized request is loaded first, and only once it succeeds
 * does a nested request for the larger size start. The outer SubcomposeAsyncImage picks what to
 * draw from its painter state: the placeholder while loading, the error painter on error or empty
 * state, and the inner image on success. The inner image keeps drawing the captured thumbnail
 * painter until its own request leaves the loading and error states, so a failed full load still
 * leaves the thumbnail visible. Both requests are built under remember, so recomposition does not
 * rebuild them unless their inputs change.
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
import coil3.SingletonImageLoader
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageContent
import coil3.request.ImageRequest
import coil3.size.Size

/**
 * 先加载缩略图，缩略图加载成功后再加载原图。
 */
@Composable
fun ThumbnailImage(
    model: Any?,
    // 允许显式传入缩略图URL/路径
    thumbnailModel: Any? = null,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.Fit,
    placeholder: Painter? = null,
    error: Painter? = null,
    alpha: Float = 1.0f,
    colorFilter: ColorFilter? = null,
    // 缩略图尺寸
    thumbnailSize: Size = Size(100, 100),
    // 原图尺寸
    fullSize: Size = Size(400, 400)
) {
    val context = LocalContext.current
    // Both the outer and the nested image use this one loader instance.
    val imageLoader = SingletonImageLoader.get(context)

    // --- 1. 定义缩略图请求 ---
    // 如果传入了 thumbnailModel 就用它，否则用 model
    val finalThumbnailModel = remember(thumbnailModel, model) {
        // Keyed on both parameters because the fallback depends on model as well. For example,
        // with thumbnailModel null and model "a.jpg", both requests get their data from the same
        // "a.jpg" input.
        CoilUtils.getFinalModel(thumbnailModel ?: model)
    }

    // Rebuilt only when the context, the resolved model or the size changes. With the defaults,
    // this request asks for 100x100 while the full request asks for 400x400.
    val thumbnailRequest = remember(context, finalThumbnailModel, thumbnailSize) {
        ImageRequest.Builder(context)
            .data(finalThumbnailModel)
            .size(thumbnailSize)
            .decoderFactory(CustomDecoderFactory)
            .build()
    }

    // --- 2. 定义原图请求 ---
    val finalModel = remember(model) {
        // The full image ignores thumbnailModel and always resolves from model alone.
        CoilUtils.getFinalModel(model)
    }

    // Kept stable across recompositions, so the nested image is not given a new request object on
    // every pass.
    val fullRequest = remember(context, finalModel, fullSize) {
        ImageRequest.Builder(context)
            .data(finalModel)
            .size(fullSize)
            .decoderFactory(CustomDecoderFactory)
            .build()
    }

    // --- 3. 最外层：只负责加载缩略图 ---
    SubcomposeAsyncImage(
        model = thumbnailRequest,
        contentDescription = contentDescription,
        imageLoader = imageLoader,
        contentScale = contentScale,
        modifier = modifier,
        content = {
            val state by this.painter.state.collectAsState()

            when (state) {
                is AsyncImagePainter.State.Empty -> {
                    // Empty is treated like Error here, so a null error parameter leaves nothing
                    // drawn.
                    error?.let { Image(it, contentDescription, contentScale = contentScale) }
                }

                is AsyncImagePainter.State.Loading -> {
                    // Only the placeholder is drawn while the small image loads, and nothing is
                    // drawn if the placeholder is null.
                    placeholder?.let { Image(it, contentDescription, contentScale = contentScale) }
                }

                is AsyncImagePainter.State.Error -> {
                    error?.let { Image(it, contentDescription, contentScale = contentScale) }
                }

                is AsyncImagePainter.State.Success -> {
                    // Captured here because inside the nested content block, this.painter refers
                    // to the inner request's painter instead.
                    val thumbnailPainter = this.painter
                    // 4. 原图加载 (嵌套)
                    // 只有当外层缩略图加载成功，才开始加载内部的原图
                    SubcomposeAsyncImage(
                        model = fullRequest,
                        contentDescription = contentDescription,
                        imageLoader = imageLoader,
                        contentScale = contentScale, // 必须保持一致
                        modifier = modifier,         // 必须保持一致
                        content = {
                            val fullState by this.painter.state.collectAsState()

                            when (fullState) {
                                is AsyncImagePainter.State.Loading -> {
                                    // 原图加载中
                                    Image(thumbnailPainter, contentDescription, contentScale = contentScale, alpha = alpha, colorFilter = colorFilter)
                                }
                                is AsyncImagePainter.State.Error -> {
                                    // 原图加载失败，不显示 error 图
                                    Image(thumbnailPainter, contentDescription, contentScale = contentScale, alpha = alpha, colorFilter = colorFilter)
                                }
                                else -> {
                                    // 原图加载成功，显示清晰图
                                    SubcomposeAsyncImageContent(alpha = alpha, colorFilter = colorFilter)
                                }
                            }
                        }
                    )
                }
            }
        },
    )
}
