/*
 * Ten sort orders for file lists: five keys, each ascending and descending.
 */
package cn.ralrivel.dmp.fileexplorer.model

/** 文件列表排序方式 */
enum class SortType {
    NAME_ASC, NAME_DESC,
    NUMBER_ASC, NUMBER_DESC,
    TIME_ASC, TIME_DESC,
    SIZE_ASC, SIZE_DESC,
    TYPE_ASC, TYPE_DESC
}
