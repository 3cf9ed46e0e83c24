/*
 * Immutable snapshot of a user's membership: grade, renewal and overdue flags, remaining days and
 * an optional end date.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

import com.google.gson.annotations.SerializedName

data class MembershipUser(
    @SerializedName("grade_power")
    val gradePower: Int,
    val isRenewal: Boolean,
    val gradeName: String?,
    val gradeIcon: String?,
    val isOverdue: Boolean,
    val isPlatRenewal: Boolean,
    val isWarningRemainingDays: Boolean,
    val endDate: EndDate?,
    val grade: Int,
    val remainingDays: Int
)
