/*
 * Holds a user's profile as Gson parses it, with storage-space and VIP details nested in their own
 * models.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.data.model

import com.google.gson.annotations.SerializedName

/**
 * Each property reads the snake_case JSON key named in its annotation; Gson fills fields by
 * reflection, so a missing key can leave a non-null property null.
 */
data class UserInfo(
    @SerializedName("user_id") val userId: String,
    @SerializedName("user_name") val userName: String,
    @SerializedName("user_face_s") val userFaceS: String,
    @SerializedName("user_face_m") val userFaceM: String,
    @SerializedName("user_face_l") val userFaceL: String,
    @SerializedName("rt_space_info") val spaceInfo: SpaceInfo,
    @SerializedName("vip_info") val vipInfo: VipInfo
)
