/*
 * Converts between sort options, their display labels and their positions in declaration order.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data

enum class OrderBy(val desc: String) {
    DS("默认排序"),
    LA("首字母升序"),
    LD("首字母倒序"),
    PA("发布时间升序"),
    PD("发布时间倒序");

    companion object {
        fun getOrderBy(desc: String): OrderBy {
            // A label that matches no entry falls back to DS, never null.
            return entries.find { it.desc == desc } ?: DS
        }

        fun getOrderBy(index: Int): OrderBy {
            // Throws outside 0..4.
            return entries[index]
        }

        fun getDescList(): List<String> {
            return entries.map { it.desc }
        }
    }
}
