/*
 * Groups an id list with ContextInfo, OAuthInfo, CodeInfo and QrInfo, none of which may be null.
 */
package cn.ralrivel.dmp.musicservices.airable.data.model

data class AuthenticateResponse(
    val id: List<String>,
    val context: ContextInfo,
    val oauth: OAuthInfo,
    val code: CodeInfo,
    val qr: QrInfo
)
