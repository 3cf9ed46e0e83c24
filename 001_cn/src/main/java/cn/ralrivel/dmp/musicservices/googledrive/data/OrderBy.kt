/*
 * Each sort choice carries in text the Drive field name it orders by.
 */
package cn.ralrivel.dmp.musicservices.googledrive.data

enum class OrderBy(
    val text: String,
) {
    // 文件名
    FILE_NAME("name"),

    // 文件大小
    FILE_SIZE("quotaBytesUsed"),

    // 修改时间
    UPDATE_TIME("modifiedTime"),
}
