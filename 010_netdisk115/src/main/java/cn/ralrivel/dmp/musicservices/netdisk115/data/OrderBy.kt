/*
 * Lists the fields a file listing can be sorted by: name, size, last-modified time and type.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.data

enum class OrderBy {

    /**
     * 文件名
     */
    FILE_NAME,

    /**
     * 文件大小
     */
    FILE_SIZE,

    /**
     * 最后修改时间
     */
    USER_UTIME,

    /**
     * 文件类型
     */
    FILE_TYPE,

}
