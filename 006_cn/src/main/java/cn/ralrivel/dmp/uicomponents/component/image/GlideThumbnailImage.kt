/*
 * Shows a Glide-loaded image through Landscapist, either as one request or as a thumbnail request
 * plus a full-size request. Both models first go through GlideUtils.getFinalModel, and the two
 * results are compared to choose the path. One shared image component supplies the optional
 * loading and failure placeholders. Glide request options reach each GlideImage through the
 * LocalGlideRequestOptions composition local, so each image uses the options of the provider that
 * wraps it.
 */
package cn.ralrivel.dmp.uicomponents.component.image

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.IntSize

import cn.ralrivel.dmp.uicomponents.utils.GlideUtils

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.components.rememberImageComponent
import com.skydoves.landscapist.glide.GlideImage
import com.skydoves.landscapist.glide.LocalGlideRequestOptions
import com.skydoves.landscapist.placeholder.placeholder.PlaceholderPlugin

/**
 * 自定义缩略图加载器
 * 支持加载缩略图和原图
 * 支持占位符和错误占位符
 *
 * @param model 原图地址(Glide 支持的模型对象)
 * @param thumbnailModel 缩略图地址(Glide 支持的模型对象，如果存在则使用此参数，否则使用 model 参数渲染所有缩略图)
 * @param modifier 修饰符
 * @param contentDescription 图片描述
 * @param contentScale 图片适应方式
 * @param placeholder 占位符
 * @param error 错误占位符
 * @param alpha 透明度
 * @param colorFilter 颜色过滤器
 * @param thumbnailSize 缩略图大小
 * @param fullSize 原图大小
 * */

@Composable
fun GlideThumbnailImage(
    model: Any?,
    thumbnailModel: Any? = null,
    modifier: Modifier = Modifier,
    contentDescription: String?,
    contentScale: ContentScale = ContentScale.Fit,
    placeholder: Painter? = null,
    error: Painter? = null,
    alpha: Float = 1f,
    colorFilter: ColorFilter? = null,
    thumbnailSize: Int = 100,
    fullSize: Int = 400,
    thumbnailDiskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.ALL,
    fullDiskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC,
    skipMemoryCache: Boolean = false,
    onlyRetrieveFromCache: Boolean = false
) {
    // 如果未指定独立的缩略图模型，则使用原图模型
    val finalThumbnailModel = GlideUtils.getFinalModel(thumbnailModel ?: model)
    // The original model is converted the same way as the thumbnail model, so the check below
    // compares the converted forms.
    val finalModel = GlideUtils.getFinalModel(model)

    // Each placeholder plugin is added only when its painter is non-null. In the two-request path,
    // both GlideImage calls share this component.
    val imageComponent = rememberImageComponent {
        placeholder?.let {
            +PlaceholderPlugin.Loading(it)
        }
        error?.let {
            +PlaceholderPlugin.Failure(error)
        }
    }

    // A single request is used when no thumbnail model is given, or when it converts to the same
    // value as the original. For example, with thumbnailModel null, finalThumbnailModel comes from
    // model anyway. The == check is structural equality.
    if (finalThumbnailModel == finalModel || thumbnailModel == null) {
        // 创建单图的选项和请求选项
        val imageOptions = ImageOptions(
            contentDescription = contentDescription,
            contentScale = contentScale,
            alpha = alpha,
            colorFilter = colorFilter,
            requestSize = IntSize(fullSize, fullSize)
        )
        // These options have no override call. The decode size is only suggested by requestSize in
        // imageOptions, which defaults to 400×400.
        val originalRequestOptions = RequestOptions()
            .skipMemoryCache(skipMemoryCache)
            .diskCacheStrategy(fullDiskCacheStrategy)
            .onlyRetrieveFromCache(onlyRetrieveFromCache)

        // The provider applies these request options only to the GlideImage inside this block.
        CompositionLocalProvider(
            LocalGlideRequestOptions provides originalRequestOptions
        ) {
            // The lambda is remembered with finalModel as its key, so a new lambda is made only
            // when the converted model changes.
            GlideImage(
                imageModel = remember(finalModel) {
                    { finalModel }
                },
                component = imageComponent,
                modifier = modifier,
                imageOptions = imageOptions,
            )
        }
    } else {
        // 创建缩略图、加载显示的选项和请求选项
        val thumbnailImageOptions = ImageOptions(
            requestSize = IntSize(fullSize, fullSize),
            contentDescription = contentDescription,
            contentScale = contentScale,
            alpha = alpha,
            colorFilter = colorFilter
        )
        // With the default thumbnailSize of 100, Glide decodes at most a 100×100 result. The
        // thumbnail disk strategy defaults to ALL.
        val thumbnailRequestOptions = RequestOptions()
            .skipMemoryCache(skipMemoryCache)
            .diskCacheStrategy(thumbnailDiskCacheStrategy)
            .onlyRetrieveFromCache(onlyRetrieveFromCache)
            .override(thumbnailSize, thumbnailSize)
        // 创建原图的请求选项
        val originalRequestOptions = RequestOptions()
            .skipMemoryCache(skipMemoryCache)
            .diskCacheStrategy(fullDiskCacheStrategy)
            .onlyRetrieveFromCache(onlyRetrieveFromCache)
            .override(fullSize, fullSize)
        // The thumbnail request runs under its own options, scoped to this block.
        CompositionLocalProvider(
            LocalGlideRequestOptions provides thumbnailRequestOptions
        ) {
            // The thumbnail image is emitted first, with the same modifier and placeholder
            // component as the full-size one.
            GlideImage(
                imageModel = remember(finalThumbnailModel) {
                    { finalThumbnailModel }
                },
                component = imageComponent,
                modifier = modifier,
                imageOptions = thumbnailImageOptions,
            )
        }
        CompositionLocalProvider(
            LocalGlideRequestOptions provides originalRequestOptions
        ) {
            // The full-size request uses override(fullSize, fullSize), which is 400×400 by
            // default. It reuses thumbnailImageOptions, whose requestSize is also fullSize.
            GlideImage(
                imageModel = remember(finalModel) {
                    { finalModel }
                },
                component = imageComponent,
                modifier = modifier,
                imageOptions = thumbnailImageOptions
            )
        }
    }
}
