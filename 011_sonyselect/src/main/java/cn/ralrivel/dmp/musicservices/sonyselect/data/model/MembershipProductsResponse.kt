/*
 * Top-level membership reply: one remark plus a list of MembershipProductItem entries.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class MembershipProductsResponse(
    val remark: MembershipProductRemark,
    val items: List<MembershipProductItem>
)
