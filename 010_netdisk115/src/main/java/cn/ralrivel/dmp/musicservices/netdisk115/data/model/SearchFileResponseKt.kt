/*
 * Maps a search hit onto the FileListInfo constructor by position, parsing timestamps and size
 * from strings to Long and filling fields the hit lacks with fixed zeros, empty strings or null.
 */
@file:JvmName("SearchFileResponseKt")

package cn.ralrivel.dmp.musicservices.netdisk115.data.model

import cn.ralrivel.dmp.common.utils.isNotNullOrEmptyOrBlank

fun SearchFileInfo.toFileListInfo(): FileListInfo {
    return FileListInfo(
        fileId,
        areaId,
        parentId,
        fileCategory,
        fileName,
        null,
        "0",
        0,
        pickCode,
        if (userPtime.isNotNullOrEmptyOrBlank()) {
            userPtime.toLong()
        } else {
            0L
        },
        if (userUtime.isNotNullOrEmptyOrBlank()) {
            userUtime.toLong()
        } else {
            0L
        },
        if (userPtime.isNotNullOrEmptyOrBlank()) {
            // userPtime is parsed again here, so this slot always equals the first timestamp;
            // blank gives 0L, while non-numeric text makes toLong throw.
            userPtime.toLong()
        } else {
            0L
        },
        0,
        "",
        0,
        sha1,
        if (fileSize.isNotNullOrEmptyOrBlank()) {
            fileSize.toLong()
        } else {
            0L
        },
        "",
        ico,
        "",
        0,
        0L,
        "",
        ""
    )
}
