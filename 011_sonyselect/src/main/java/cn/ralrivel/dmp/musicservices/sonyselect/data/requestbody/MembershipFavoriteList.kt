/*
 * Holds a type and paging values, with idOnly false unless the caller sets it.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody

data class MembershipFavoriteList(
    val type: String,
    val pageNo: Int,
    val pageSize: Int,
    val idOnly: Boolean = false
)
