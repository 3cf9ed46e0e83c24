/*
 * Wraps one resource field whose type is the generic parameter T.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.data.model

data class ResourceResponse<T>(
    val resource: T
)
