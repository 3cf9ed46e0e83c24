/*
 * Produces a per-request HMAC-SHA256 signature. sign parses the JSON body to read the header nonce
 * and timestamp, and appends them to the app key to form the secret. It then hashes the body
 * followed by the URI, returning lowercase hex.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.util

import cn.ralrivel.dmp.musicservices.sonyselect.data.RequestParam

import com.google.gson.Gson

import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

import org.apache.commons.codec.binary.Hex

object SignUtil {
    private val gson = Gson()
    fun sign(appKey: String, postContent: String, uri: String): String {
        val requestParam = gson.fromJson(postContent, RequestParam::class.java)
        val nonce = requestParam.header.nonce
        val timestamp = requestParam.header.timestamp
        // Plain string concatenation, e.g. appKey "k", nonce "n1", timestamp 100 gives the key
        // "kn1100".
        val key = appKey + nonce + timestamp
        // The raw postContent text is signed, not the parsed RequestParam, so any whitespace or
        // field-order change alters the signature.
        return hmacsha256(postContent + uri, key)
    }

    private fun hmacsha256(plainStr: String, key: String): String {
        var result = ""
        try {
            val bytes = key.toByteArray(StandardCharsets.UTF_8)
            val secretKey = SecretKeySpec(bytes, "HmacSHA256")
            val mac = Mac.getInstance(secretKey.algorithm)
            mac.init(secretKey)
            val bytes1 = plainStr.toByteArray(StandardCharsets.UTF_8)
            val digest = mac.doFinal(bytes1)
            val cs = Hex.encodeHex(digest)
            result = String(cs)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        // If the algorithm is unavailable or the key is rejected, the error is only printed and an
        // empty string is returned.
        return result
    }
}
