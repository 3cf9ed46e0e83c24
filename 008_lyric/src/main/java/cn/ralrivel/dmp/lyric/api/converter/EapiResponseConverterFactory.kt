/*
 * Retrofit factory that decrypts each response body, then passes the plaintext to the next
 * converter that matches the requested type.
 */
package cn.ralrivel.dmp.lyric.api.converter

import cn.ralrivel.dmp.lyric.decryptor.EapiDecryptor
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class EapiResponseConverterFactory(
    private val decryptor: EapiDecryptor,
) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<ResponseBody, *>? {
        // Looked up once per requested type, searching only the factories after this one in
        // Retrofit's list.
        val delegate = retrofit.nextResponseBodyConverter<Any>(this, type, annotations)
        return Converter { body -> decryptAndConvert(delegate, body) }
    }

    private fun decryptAndConvert(delegate: Converter<ResponseBody, Any>, body: ResponseBody): Any? {
        val bytes = body.bytes()
        val decrypted = try {
            decryptor.decrypt(bytes)
        } catch (_: Exception) {
            String(bytes)
        }
        // Rewrap the text with the original content type so the delegate parses it like a normal
        // body.
        return delegate.convert(ResponseBody.create(body.contentType(), decrypted))
    }
}
