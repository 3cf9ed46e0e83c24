/*
 * The reply to Dropbox delete_v2 and move_v2: the affected entry's metadata, or null.
 */
package cn.ralrivel.dmp.musicservices.dropbox.data.model

data class OperationResponse(
    val metadata: FileInfo?
)
