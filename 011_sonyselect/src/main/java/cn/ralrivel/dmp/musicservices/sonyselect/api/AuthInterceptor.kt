/*
 * Rewrites every outgoing call into the signed JSON envelope the service expects. intercept reads
 * a JSON request body, and getBodyContent turns it into the request class chosen by URL path.
 * generatePostContent then wraps that object with a freshly built RequestHeader in a RequestParam,
 * and the resulting text is signed with the security key and path. The access token and openId
 * come from the shared MemoryCacheManager. The vendor id and key come from SonySelectService and
 * fall back to empty strings until initialize has run.
 */
package cn.ralrivel.dmp.musicservices.sonyselect.api

import cn.ralrivel.dmp.common.utils.isNotNullOrEmptyOrBlank
import cn.ralrivel.dmp.musicservices.sonyselect.SonySelectService
import cn.ralrivel.dmp.musicservices.sonyselect.cache.MemoryCacheManager
import cn.ralrivel.dmp.musicservices.sonyselect.data.RequestHeader
import cn.ralrivel.dmp.musicservices.sonyselect.data.RequestParam
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.Categories
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.ChannelItems
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.ChannelPage
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.FavoriteAction
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.MembershipFavoriteList
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.MembershipShowPlaylist
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.MembershipShowPlaylistDetail
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.NotifierPlayRecord
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.QueryAlbum
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.QueryPlaylist
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.ResourceDetail
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.SearchAlbumsByArtist
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.SearchContent
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.SearchSuggest
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.TrackRanking
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.TrackUrl
import cn.ralrivel.dmp.musicservices.sonyselect.data.requestbody.UpdatePlaylist
import cn.ralrivel.dmp.musicservices.sonyselect.util.DeviceInformation
import cn.ralrivel.dmp.musicservices.sonyselect.util.SignUtil

import com.google.gson.Gson

import java.util.UUID

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import okio.Buffer

/**
 * Scoped as a singleton, so all requests through it read the same MemoryCacheManager.
 */
@Singleton
class AuthInterceptor @Inject constructor(
    private val memoryCacheManager: MemoryCacheManager
): Interceptor {

    /**
     * Used both to parse incoming bodies into request classes and to serialize the envelope.
     */
    private val gson = Gson()

    /**
     * Replaces the body of every request: a non-JSON, blank or unrecognised body becomes an
     * envelope whose body is null. parm-sign is computed over the exact innerBody string that is
     * sent, so the body must not change after signing. Content-Length counts UTF-8 bytes, not
     * characters, so each CJK character counts as three. The bearer token is read from the cache
     * on each call, so a refreshed token applies from the next request.
     */
    override fun intercept(chain: Interceptor.Chain): Response {

        //获取请求
        val originalRequest = chain.request()

        // Path only, without host or query, e.g. "/content/track_url/v1". It selects the body
        // class and is also part of the signature input.
        val uri = originalRequest.url.encodedPath

        //获取请求体 且 为json
        val body = if (originalRequest.body != null && originalRequest.body!!.contentType()?.toString()?.contains("application/json") == true) {
            // 读取body
            val requestBody = originalRequest.body
            // The original body is copied into a Buffer to read its text. The content-type test
            // uses contains, so "application/json; charset=utf-8" also qualifies.
            val buffer = Buffer()
            requestBody!!.writeTo(buffer)
            val requestBodyString = buffer.readUtf8()
            //body有值
            val body = if (requestBodyString.isNotNullOrEmptyOrBlank()) {
                // A blank body is treated like a missing one and ends up as null in the envelope.
                getBodyContent(requestBodyString, uri)
            } else null
            body
        }else{
            null
        }

        //生成新的body
        val innerBody = generatePostContent(body)

        //生成新请求
        val newRequest = originalRequest.newBuilder()
            //新请求设置method
            .method(originalRequest.method, innerBody.toRequestBody("application/json".toMediaType()))
            .header("Content-Type", "application/json")
            .header("Charset", "UTF-8")
            .header("parm-sign", SignUtil.sign(SonySelectService.authConfig?.securityKey ?: "", innerBody, uri))
            .header("Authorization", "Bearer ${memoryCacheManager.getAccessToken()}")
            .header("Content-Length", innerBody.toByteArray().size.toString())
            .build()
        //获取新结果
        val response = chain.proceed(newRequest)
        //返回新结果
        return response
    }

    /**
     * Gson ignores JSON fields that the target class does not declare, so parsing into the path's
     * class and serializing again drops any extra fields the caller sent. An unlisted path returns
     * null, so the request goes out with no body content.
     */
    private fun getBodyContent(requestBodyString: String, requestUri: String): Any?{
        return try {
            // substring(1) drops the leading slash of encodedPath: "/search/suggest/v1" becomes
            // "search/suggest/v1" and maps to SearchSuggest. A path with any extra prefix matches
            // no entry.
            when(requestUri.substring(1)){
                "search/content/v1"-> gson.fromJson(requestBodyString, SearchContent::class.java)
                "membership/update_playlist/create/v1"-> gson.fromJson(requestBodyString, UpdatePlaylist::class.java)
                "content/categories/v1"-> gson.fromJson(requestBodyString, Categories::class.java)
                "membership/favorite_list/v1"-> gson.fromJson(requestBodyString, MembershipFavoriteList::class.java)
                "ext/log/notifier/play_record/v1"-> gson.fromJson(requestBodyString, NotifierPlayRecord::class.java)
                "search/suggest/v1"-> gson.fromJson(requestBodyString, SearchSuggest::class.java)
                "resource/detail_plus/v1"-> gson.fromJson(requestBodyString, ResourceDetail::class.java)
                "content/query_playlist/v1"-> gson.fromJson(requestBodyString, QueryPlaylist::class.java)
                "membership/favorite/remove/v1"-> gson.fromJson(requestBodyString, FavoriteAction::class.java)
                "membership/favorite/add/v1"-> gson.fromJson(requestBodyString, FavoriteAction::class.java)
                "content/channel_items/v1"-> gson.fromJson(requestBodyString, ChannelItems::class.java)
                "content/query_album/v1"-> gson.fromJson(requestBodyString, QueryAlbum::class.java)
                "membership/update_playlist/update/v1"-> gson.fromJson(requestBodyString, UpdatePlaylist::class.java)
                "content/track_url/v1"-> gson.fromJson(requestBodyString, TrackUrl::class.java)
                "membership/show_playlist/page/v1"-> gson.fromJson(requestBodyString, MembershipShowPlaylist::class.java)
                "content/track_ranking_plus/v1"-> gson.fromJson(requestBodyString, TrackRanking::class.java)
                "search/albums_by_artist/v1"-> gson.fromJson(requestBodyString, SearchAlbumsByArtist::class.java)
                "membership/update_playlist/delete/v1"-> gson.fromJson(requestBodyString, UpdatePlaylist::class.java)
                "content/channel_page/v1"-> gson.fromJson(requestBodyString, ChannelPage::class.java)
                "membership/update_playlist/delete_track_in_playlist/v1"-> gson.fromJson(requestBodyString, UpdatePlaylist::class.java)
                "membership/show_playlist/detail/v1"-> gson.fromJson(requestBodyString, MembershipShowPlaylistDetail::class.java)
                else->null
            }
        } catch (e: Exception) {
            // A malformed body is logged and replaced by null rather than failing the call, so the
            // request is still sent.
            e.printStackTrace()
            null
        }
    }

    /**
     * If serialization throws, an empty string is sent and signed in place of an envelope.
     */
    private fun generatePostContent(body: Any?): String{
        return try {
            // openId is read on each call, so the header's userId follows whatever the cache holds
            // at send time.
            gson.toJson(RequestParam(generateRequestHeader(memoryCacheManager.getOpenId()),body))
        }catch (_: Exception){
            ""
        }
    }
}

/**
 * The envelope header of every request and of the coupon signature, built anew each time: nonce is
 * a fresh random UUID, so it differs from call to call; timestamp is in milliseconds. userId is
 * empty until an openId is cached, and vendorId is empty while authConfig is null.
 */
internal fun generateRequestHeader(openId: String?): RequestHeader {
    // appVersion is a fixed literal rather than a value read from the installed package.
    return RequestHeader(
        vendorId = SonySelectService.authConfig?.vendorId ?: "",
        appVersion = "1.0.1",
        manufacture = DeviceInformation.deviceBrand,
        mode = DeviceInformation.deviceModel,
        userId = openId ?: "",
        nonce = UUID.randomUUID().toString(),
        osVersion = "android ${DeviceInformation.firmwareVersion}",
        timestamp = System.currentTimeMillis()
    )
}
