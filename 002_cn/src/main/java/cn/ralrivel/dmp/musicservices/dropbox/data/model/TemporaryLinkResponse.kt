/*
 * The get_temporary_link reply: the file's direct link, plus its metadata, which may be null.
 */
package cn.ralrivel.dmp.musicservices.dropbox.data.model

data class TemporaryLinkResponse(
    val metadata: FileInfo?,
    val link: String
)
