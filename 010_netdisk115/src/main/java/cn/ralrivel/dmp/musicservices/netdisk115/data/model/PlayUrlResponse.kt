/*
 * Response envelope like OperationResponse, but with an Int code and a non-null PlayUrlInfo
 * payload.
 */
package cn.ralrivel.dmp.musicservices.netdisk115.data.model

data class PlayUrlResponse(
    val state: Boolean,
    val message: String,
    val code: Int,
    val data: PlayUrlInfo,
)
