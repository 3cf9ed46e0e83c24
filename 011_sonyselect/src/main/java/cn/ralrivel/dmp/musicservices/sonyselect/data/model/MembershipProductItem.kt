/*
 * Describes one membership tier for Gson parsing; businessId is the only nullable field.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

import com.google.gson.annotations.SerializedName

data class MembershipProductItem(
    val privilegeIcons: List<String>,
    val defaultMusicQuality: Int,
    val grade: Int,
    val businessId: Int?,
    val icon: String,
    val name: String,
    val description: String,
    @SerializedName("android-products")
    val androidProducts: List<AndroidProduct>
)
