/*
 * Pairs a title with a page URL; both are required strings.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class MembershipProductRemark(
    val pageUrl: String,
    val title: String
)
