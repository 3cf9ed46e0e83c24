/*
 * Extends the quality levels with a display text and a picker that chooses a stream URL by the
 * closest available quality.
 */
@file:JvmName("QualitiesKt")

package cn.ralrivel.dmp.musicservices.airable.data

import cn.ralrivel.dmp.musicservices.airable.data.model.Stream

fun Qualities.getText(): String {
    return "${this.getValue()}${this.getDescription()}"
}

/**
 * Tries an exact match, then the nearest lower quality, then the nearest higher one, then the
 * first stream; an empty list gives an empty string.
 */
fun Qualities.getMatchingQualityStream(streams: List<Stream>): String {
    // 首先尝试完全匹配当前音质
    streams.firstOrNull { it.quality == this.getAirableQuality() }?.let {
        return it.url
    }

    // 定义音质优先级排序：从高到低
    val qualityOrder = listOf(
        Qualities.HiRes,
        Qualities.Lossless,
        Qualities.High,
        Qualities.Medium,
        Qualities.Low
    )

    // 找到用户选择音质在优先级列表中的位置
    val selectedIndex = qualityOrder.indexOf(this)
    if (selectedIndex == -1) {
        // 如果找不到，回退到默认选择
        return streams.firstOrNull()?.url ?: ""
    }

    // 首先尝试更低的音质
    for (i in (selectedIndex + 1) until qualityOrder.size) {
        // For High with only lossless and low streams offered, this loop returns the low URL
        // before lossless is ever tried.
        val lowerQuality = qualityOrder[i]
        streams.firstOrNull { it.quality == lowerQuality.getAirableQuality() }?.let {
            return it.url
        }
    }

    // 如果没有找到更低音质，再尝试更高的音质
    for (i in (selectedIndex - 1) downTo 0) {
        val higherQuality = qualityOrder[i]
        streams.firstOrNull { it.quality == higherQuality.getAirableQuality() }?.let {
            return it.url
        }
    }

    // 如果都找不到，返回第一个可用的流
    return streams.firstOrNull()?.url ?: ""
}
