package cn.ralrivel.dmp.musicservices.airable.data.model

import cn.ralrivel.dmp.musicservices.airable.data.ContentType

/**
 * 获取内容类型信息
 */
val DirectoryInfo.contentType: ContentType?
    get() = contains?.let { ContentType.getContentTypeByContains(it) }
