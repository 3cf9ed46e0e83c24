// Stand-in for Baidu's netdisk SDK (see stubs/baidu-netdisk-sdk/pom.xml): only what 009 calls.
package com.baidu.netdisk.network.response

import java.io.IOException
import java.io.InputStream

/** A response of the app's HTTP client, as the SDK reads it. */
abstract class HttpResponse(val charset: String) {
    @Throws(IOException::class) abstract fun getContent(): String
    abstract fun getContentLength(): Long
    abstract fun getHeader(key: String): String?
    @Throws(IOException::class) abstract fun getResponseCode(): Int
    @Throws(IOException::class) abstract fun getInputStream(): InputStream
    @Throws(IOException::class) abstract fun getErrorStream(): InputStream
    open fun close() {}
}
