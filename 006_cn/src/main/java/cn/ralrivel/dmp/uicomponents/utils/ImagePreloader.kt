package cn.ralrivel.dmp.uicomponents.utils

import android.content.Context
import coil3.SingletonImageLoader
import coil3.request.ImageRequest

/**
 * 图片预加载工具类
 * 提前加载图片到缓存
 */
object ImagePreloader {

    /**
     * 预加载单张图片到缓存
     * @param context Context
     * @param model 图片模型
     * @param size 图片尺寸，默认540x540
     */
    fun preload(
        context: Context,
        model: Any?,
        size: coil3.size.Size = coil3.size.Size(540, 540)
    ) {
        // Only null is skipped. A blank string still becomes null in getFinalModel and is
        // enqueued.
        if (model == null) return

        val finalModel = CoilUtils.getFinalModel(model)

        val imageLoader = SingletonImageLoader.get(context)
        val request = ImageRequest.Builder(context)
            .data(finalModel)
            .size(size)
            .decoderFactory(CustomDecoderFactory)
            .build()

        // The request is fire-and-forget. The result and any error are discarded.
        imageLoader.enqueue(request)
    }

    /**
     * 批量预加载图片到缓存
     * @param context Context
     * @param models 图片模型列表
     * @param size 图片尺寸，默认540x540
     */
    fun preloadAll(
        context: Context,
        models: List<Any>,
        size: coil3.size.Size = coil3.size.Size(540, 540)
    ) {
        models.forEach { model ->
            preload(context, model, size)
        }
    }

    /**
     * 预加载指定范围的图片到缓存（用于滑动预加载）
     * @param context Context
     * @param models 图片模型列表
     * @param currentIndex 当前索引
     * @param preloadCount 预加载数量
     * @param size 图片尺寸，默认540x540
     */
    fun preloadRange(
        context: Context,
        models: List<Any>,
        currentIndex: Int,
        preloadCount: Int = 5,
        size: coil3.size.Size = coil3.size.Size(540, 540)
    ) {
        // The window covers preloadCount items on each side plus currentIndex. Index 3 with count
        // 5 over 20 items loads 0..8.
        val startIndex = maxOf(0, currentIndex - preloadCount)
        val endIndex = minOf(models.size - 1, currentIndex + preloadCount)

        // An empty list, or an index past the end, makes startIndex exceed endIndex, so nothing
        // loads.
        for (i in startIndex..endIndex) {
            preload(context, models.getOrNull(i), size)
        }
    }
}
