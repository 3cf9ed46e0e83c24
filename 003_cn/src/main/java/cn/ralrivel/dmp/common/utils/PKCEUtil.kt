/*
 * Makes the PKCE pair: a random verifier and its S256 challenge. Both are base64url without
 * padding, and both are 43 characters long, since each encodes 32 bytes.
 */
package cn.ralrivel.dmp.common.utils

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64

/** OAuth PKCE（RFC 7636）工具 */
object PKCEUtil {
    private val encoder = Base64.getUrlEncoder().withoutPadding()

    /** 32 个随机字节的 base64url（无填充），共 43 个字符 */
    fun generateCodeVerifier(): String =
        encoder.encodeToString(ByteArray(32).also { SecureRandom().nextBytes(it) })

    /** S256：base64url（无填充）的 SHA-256(verifier) */
    fun generateCodeChallenge(codeVerifier: String): String =
        encoder.encodeToString(MessageDigest.getInstance("SHA-256").digest(codeVerifier.toByteArray(Charsets.US_ASCII)))
}
