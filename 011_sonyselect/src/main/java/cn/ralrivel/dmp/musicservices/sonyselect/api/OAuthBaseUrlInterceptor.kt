package cn.ralrivel.dmp.musicservices.sonyselect.api

import cn.ralrivel.dmp.musicservices.sonyselect.data.constant.ApiUri

/**
 * Sends each OAuth request to the OAuth base URL of the chosen environment.
 */
class OAuthBaseUrlInterceptor : BaseUrlInterceptor(ApiUri::getOauthBaseUrl)
