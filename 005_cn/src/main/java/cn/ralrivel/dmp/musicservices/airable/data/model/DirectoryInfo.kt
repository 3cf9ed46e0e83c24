/*
 * Models a directory entry whose optional contains list supplies its content type.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

import cn.ralrivel.dmp.musicservices.airable.data.ContentType

/**
 * Both url and contains may be null, and a null contains makes contentType null without calling
 * ContentType.
 */
data class DirectoryInfo(
    val id: List<String>,
    val title: String,
    val url: String?,
    val contains: List<String>?
)

/**
 * 获取内容类型信息
 */
val DirectoryInfo.contentType: ContentType?
    get() = contains?.let { ContentType.getContentTypeByContains(it) }
