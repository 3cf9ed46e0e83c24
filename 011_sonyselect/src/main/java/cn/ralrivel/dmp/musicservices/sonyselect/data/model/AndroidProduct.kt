/*
 * Holds a product's title, subtitle, pay type, numeric id, renewal flag, original and discounted
 * prices, and a day count.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class AndroidProduct(
    val payType: String,
    val productId: Long,
    val subTitle: String,
    val originalPrice: Double,
    val renewal: Boolean,
    val discountPrice: Double,
    val days: Int,
    val title: String
)
