/*
 * Compile-time string constants for OAuth and file endpoints; GET_CODE and TOKEN are relative
 * paths with no host, unlike the absolute URLs beside them.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.data.constant

object ApiUri {
    const val BASE_URL = "https://openapi.baidu.com/"
    const val AUTHORIZATION_URL = "https://openapi.baidu.com/oauth/2.0/authorize"
    const val AUDIO_STREAM_URL = "https://pan.baidu.com/rest/2.0/xpan/file"
    const val SCOPE = "basic,netdisk"
    const val GET_CODE = "oauth/2.0/device/code"
    const val TOKEN = "oauth/2.0/token"
    const val DEFAULT_REDIRECT_URL = "https://openapi.baidu.com/oauth/2.0/login_success"
}
