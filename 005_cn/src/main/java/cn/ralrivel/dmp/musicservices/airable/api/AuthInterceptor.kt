/*
 * Signs each outgoing Airable request by hashing udid, secret, the User-Agent, the offset-adjusted
 * time, the client IP, the method and the URL into an MD5 signature, which it sends as a Base64
 * Authorization header. Each response's Date and X-Client-Ip headers update the shared time offset
 * and the cached IP that later signatures use. A 403 that carried either header is retried once
 * with a freshly computed signature.
 */
package cn.ralrivel.dmp.musicservices.airable.api

import android.util.Base64

import cn.ralrivel.dmp.common.TimeOffsetManager
import cn.ralrivel.dmp.musicservices.airable.AirableService

import java.math.BigInteger
import java.security.MessageDigest
import java.util.Locale

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 认证拦截器 - 统一生成签名、处理认证
 *
 * OkHttp 拦截器（Interceptor）本质是：一个处理请求和响应的中间件，它可以：
 * 1.修改请求：添加请求头、修改请求参数等
 * 2.拦截响应：根据响应结果做额外处理，比如记录日志、处理特殊状态码等
 * 3.实现复杂逻辑：可以在发送请求前(接受响应后)执行自定义操作，比如本项目中的动态签名生成
 *
 */
@Singleton
class AuthInterceptor @Inject constructor(
    private val timeOffsetManager: TimeOffsetManager
) : Interceptor {
    /**
     * Last IP reported by the server; it stays empty until a response carries X-Client-Ip, so the
     * first signature has an empty IP field.
     */
    private var cachedClientIp: String = ""

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        val udid = AirableService.authConfig?.udid ?: ""
        val userAgent = buildUserAgent()
        val clientIp = cachedClientIp
        val currentTime = timeOffsetManager.getCurrentTimeWithOffset()
        val (url, method) = originalRequest.url.toString() to originalRequest.method
        val secret = AirableService.authConfig?.secret ?: ""
        val signature = calculateSignature(secret, udid, userAgent, clientIp, currentTime, url, method)
        val authHeader = buildAuthHeader(udid, signature)

        val newRequest = originalRequest.newBuilder()
            .header("Authorization", authHeader)
            .header("User-Agent", userAgent)
            .header("Accept-Language", Locale.getDefault().toString().replace("_", "-"))
            .header("Accept-Encoding", "gzip")
            .build()

        val response = chain.proceed(newRequest)
        val serverDate = response.header("Date")
        val clientIpFromServer = response.header("X-Client-Ip")

        // 更新时间偏移和客户端IP
        serverDate?.let { timeOffsetManager.updateTimeOffset(it) }
        clientIpFromServer?.let { cachedClientIp = it }

        // 处理403错误
        if (response.code == 403 && (serverDate != null || clientIpFromServer != null)) {
            // There is only one retry, because retryWithCorrectInfo proceeds directly and never
            // checks the status. Closing releases the rejected response before the second proceed.
            response.close()
            // The IP passed here was just updated, and the time is read again after
            // updateTimeOffset, so the new signature uses the server's values.
            return retryWithCorrectInfo(chain, originalRequest, udid, userAgent, cachedClientIp)
        }

        return response
    }

    private fun retryWithCorrectInfo(
        chain: Interceptor.Chain,
        originalRequest: Request,
        udid: String,
        userAgent: String,
        clientIp: String
    ): Response {
        val currentTime = timeOffsetManager.getCurrentTimeWithOffset()
        val (url, method) = originalRequest.url.toString() to originalRequest.method
        val secret = AirableService.authConfig?.secret ?: ""
        val signature = calculateSignature(secret, udid, userAgent, clientIp, currentTime, url, method)
        val authHeader = buildAuthHeader(udid, signature)

        val newRequest = originalRequest.newBuilder()
            .header("Authorization", authHeader)
            .header("User-Agent", userAgent)
            .header("Accept-Language", Locale.getDefault().toString().replace("_", "-"))
            .header("Accept-Encoding", "gzip")
            .build()

        return chain.proceed(newRequest)
    }

    private fun buildUserAgent(): String {
        val brand = AirableService.authConfig?.brand
        val hw = AirableService.authConfig?.hardware
        val fw = AirableService.authConfig?.firmware
        val fn = AirableService.authConfig?.friendlyName

        // With no authConfig, each field renders as the text null, giving null(hw=null; fw=null;
        // fn=null).
        return "$brand(hw=$hw; fw=$fw; fn=$fn)"
    }

    private fun calculateSignature(
        secret: String, udid: String, userAgent: String, clientIp: String, time: String, url: String, method: String
    ): String {
        // The signature is a two-stage hash: first md5 of secret;udid, then md5 of that digest
        // joined by semicolons with udid, user agent, IP, time and the method, a space and the
        // URL.
        val step1 = md5("$secret;$udid")
        val step2Input = listOf(step1, udid, userAgent, clientIp, time, "$method $url").joinToString(";")
        return md5(step2Input)
    }

    private fun buildAuthHeader(udid: String, signature: String): String {
        val authPlain = "$udid:$signature"
        // The URL-safe alphabet and no line wrapping keep the value on a single header line.
        return Base64.encodeToString(authPlain.toByteArray(Charsets.UTF_8), Base64.URL_SAFE or Base64.NO_WRAP)
    }

    private fun md5(input: String): String = try {
        MessageDigest.getInstance("MD5")
            .digest(input.toByteArray(Charsets.UTF_8))
            .let { String.format("%032x", BigInteger(1, it)) }
    } catch (e: Exception) {
        throw RuntimeException("MD5计算失败", e)
    }
}
