/*
 * Generic response envelope with a state flag, message and code, whose payload may be null.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.data.model

data class OperationResponse<T>(
    val state: Boolean,
    val message: String,
    val code: Number,
    val data: T?,
)
