/*
 * Named column with deletion flag and string timestamps, holding its ColumnResource list.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class Column(
    val deleted: Boolean,
    val id: Long,
    val name: String,
    val createTime: String,
    val updateTime: String,
    val resourceList: List<ColumnResource>
)
