/*
 * Maps each OrderBy value to the SortField of the same name, and the when covers every case.
 */
@file:JvmName("OrderByKt")

package cn.ralrivel.dmp.musicservices.baidunetdisk.data

import com.baidu.netdisk.cloudfile.SortField

/**
 * 转换排序字段
 * @receiver OrderBy
 * @return SortField
 */
fun OrderBy.toSortField() = when (this) {
    OrderBy.TIME -> SortField.TIME
    OrderBy.NAME -> SortField.NAME
    OrderBy.SIZE -> SortField.SIZE
}
