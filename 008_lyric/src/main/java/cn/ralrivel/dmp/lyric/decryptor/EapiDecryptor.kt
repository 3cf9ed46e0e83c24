package cn.ralrivel.dmp.lyric.decryptor

import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Netease's eapi codec (public protocol): AES-128-ECB with PKCS#7 padding under the eapi key. Replies may come
 * encrypted this way; requests carry their JSON as the hex "params" built by [encryptParams].
 */
class EapiDecryptor {

    /** Decrypts an eapi reply; throws on bytes that are not eapi ciphertext. */
    fun decrypt(bytes: ByteArray): String = String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), Charsets.UTF_8)

    /**
     * The "params" field for [path] (the request's path with "/eapi/" read as "/api/") and its JSON [text]:
     * path, text and an MD5 digest of both joined by the eapi separator, encrypted and hex-encoded (upper case).
     */
    fun encryptParams(path: String, text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest("nobody${path}use${text}md5forencrypt".toByteArray())
            .joinToString("") { "%02x".format(it) }
        val data = "$path$SEPARATOR$text$SEPARATOR$digest"
        return cipher(Cipher.ENCRYPT_MODE).doFinal(data.toByteArray()).joinToString("") { "%02X".format(it) }
    }

    private fun cipher(mode: Int) = Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(mode, SecretKeySpec(KEY, "AES")) }

    companion object {
        private val KEY = "e82ckenh8dichen8".toByteArray()
        private const val SEPARATOR = "-36cd479b6b5-"
    }
}
