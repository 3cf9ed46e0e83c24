/*
 * Retrofit converter returning the decrypted body, falling back to the body's raw UTF-8 text when
 * decryption throws.
 */
package cn.ralrivel.dmp.lyric.api.converter

import cn.ralrivel.dmp.lyric.decryptor.EapiDecryptor
import okhttp3.ResponseBody
import retrofit2.Converter

class EapiResponseConverter(
    private val decryptor: EapiDecryptor,
) : Converter<ResponseBody, Any?> {

    override fun convert(value: ResponseBody): Any? {
        // Read before the try so that the fallback can reuse these bytes.
        val bytes = value.bytes()
        return try {
            decryptor.decrypt(bytes)
        } catch (_: Exception) {
            String(bytes)
        }
    }
}
