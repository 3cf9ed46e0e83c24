// Stand-in server helpers (see stubs/standin-server/pom.xml): request parsing and replies.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsExchange
import java.io.ByteArrayOutputStream
import java.net.URLDecoder
import java.util.zip.GZIPOutputStream

/** The URL as the client wrote it: scheme, Host header, raw path and query. */
val HttpExchange.fullUrl: String
    get() = (if (this is HttpsExchange) "https://" else "http://") + requestHeaders.getFirst("Host") + requestURI.rawPath +
        (requestURI.rawQuery?.let { "?$it" } ?: "")

fun parseForm(text: String?): Map<String, String> = text.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
    URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
}

val HttpExchange.query: Map<String, String> get() = parseForm(requestURI.rawQuery)

/** The request body as a form (application/x-www-form-urlencoded). */
fun HttpExchange.form(): Map<String, String> = parseForm(requestBody.readBytes().toString(Charsets.UTF_8))

fun HttpExchange.reply(status: Int, body: String, contentType: String = "application/json; charset=utf-8") =
    reply(status, body.toByteArray(), contentType)

/** Sends [body], gzipped when the client accepts gzip and [gzip] is set. */
fun HttpExchange.reply(status: Int, body: ByteArray, contentType: String, gzip: Boolean = false) {
    var bytes = body
    if (gzip && requestHeaders.getFirst("Accept-Encoding")?.contains("gzip") == true) {
        bytes = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(body) } }.toByteArray()
        responseHeaders.set("Content-Encoding", "gzip")
    }
    responseHeaders.set("Content-Type", contentType)
    sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    if (bytes.isNotEmpty()) responseBody.use { it.write(bytes) }
}

fun HttpExchange.redirect(location: String) {
    responseHeaders.set("Location", location)
    sendResponseHeaders(302, -1)
}
