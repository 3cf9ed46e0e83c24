package cn.ralrivel.dmp.lyric.decryptor

import java.io.ByteArrayOutputStream
import java.util.zip.Inflater
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * QQ Music's QRC codec: the lyric bytes are triple-DES encrypted (EDE, ECB, no padding) under the QRC key and
 * zlib-compressed underneath. Decrypting gives the QRC (or LRC) text.
 */
class QrcDecryptor {

    fun decrypt(bytes: ByteArray): String {
        val cipher = Cipher.getInstance("DESede/ECB/NoPadding").apply { init(Cipher.DECRYPT_MODE, SecretKeySpec(KEY, "DESede")) }
        return inflateText(cipher.doFinal(bytes))
    }

    companion object {
        private val KEY = "!@#)(*\$%123ZXC!@!@#)(NHL".toByteArray()
    }
}

/** zlib-compressed UTF-8 text (the QRC and KRC payloads), without a leading BOM; bytes after the stream's end are ignored. */
internal fun inflateText(compressed: ByteArray): String {
    val inflater = Inflater().apply { setInput(compressed) }
    val out = ByteArrayOutputStream()
    val buffer = ByteArray(4096)
    try {
        while (!inflater.finished()) {
            val n = inflater.inflate(buffer)
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break
            out.write(buffer, 0, n)
        }
    } finally {
        inflater.end()
    }
    return out.toString("UTF-8").removePrefix("\uFEFF")
}
