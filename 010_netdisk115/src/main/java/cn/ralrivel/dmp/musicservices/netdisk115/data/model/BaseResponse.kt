/*
 * Generic response envelope: status fields, an optional message, a nullable typed payload, and
 * optional error text and number.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.data.model

data class BaseResponse<T> (

    val state: Int,

    val code: Int,

    val message: String?,

    val data: T?,

    /**
     * 异常信息
     */
    val error: String?,

    /**
     * 错误码
     */
    val errno: Int?,

)
