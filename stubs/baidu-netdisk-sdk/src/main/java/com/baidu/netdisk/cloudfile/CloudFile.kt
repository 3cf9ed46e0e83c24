// Stand-in for Baidu's netdisk SDK (see stubs/baidu-netdisk-sdk/pom.xml): only what 009 calls.
package com.baidu.netdisk.cloudfile

/** [order] "DESC" for descending, anything else ascending. */
class FileListRequest(val path: String, val sortField: SortField, val order: String, val start: Int, val limit: Int)

/** [page] counts from 1. */
class CategoryFileListRequest(val category: CloudFileCategory, val page: Int, val num: Int, val sortField: SortField, val sortType: SortType)

class SearchFileRequest(val key: String, val dir: String?, val page: Int, val num: Int, val recursion: Int?)

class FileMetaRequest(val fsids: List<Long>, val path: String?, val dlink: Boolean)

enum class SortField { TIME, NAME, SIZE }

enum class SortType { ASC, DESC }

enum class CloudFileCategory(@JvmField val value: Int) { VIDEO(1), AUDIO(2), PICTURE(3), DOCUMENT(4), APPLICATION(5), OTHER(6), TORRENT(7) }

class CloudFileThumbs(val url1: String, val url2: String, val url3: String)

class CloudCategoryFileInfo(
    val category: Int, val fs_id: Long, val md5: String?, val isdir: Int, val local_ctime: Long, val local_mtime: Long,
    val path: String, val server_ctime: Long, val server_filename: String, val server_mtime: Long, val size: Long,
    val thumbs: CloudFileThumbs?
)

class CloudCategoryFileListResult(val data: Data?) {
    class Data(val list: List<CloudCategoryFileInfo>?)
}

class CloudFileListInfo(val sdkCloudFileResponse: Resp?) {
    class Resp(val list: List<Item>?)
    class Item(
        val category: Int, val fs_id: Long, val md5: String?, val isdir: Int, val local_ctime: Long, val local_mtime: Long,
        val path: String, val server_ctime: Long, val server_filename: String, val server_mtime: Long, val size: Long,
        val thumbs: CloudFileThumbs?
    )
}

class SearchFileResult(val data: Data?) {
    class Data(val list: List<Item>?)
    class Item(
        val category: Int, val fs_id: Long, val md5: String?, val isDir: Int, val local_ctime: Long, val local_mtime: Long,
        val path: String, val server_ctime: Long, val server_filename: String, val server_mtime: Long, val size: Long,
        val thumbs: CloudFileThumbs?
    )
}

class FileMetaResult(val data: Data?) {
    class Data(val list: List<Meta>?)
    class Meta(val fsid: Long, val size: Long, val path: String, val server_filename: String, val category: Int, val dlink: String?)
}
