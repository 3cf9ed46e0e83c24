// Stand-in for Baidu's netdisk SDK (see stubs/baidu-netdisk-sdk/pom.xml): only what 009 calls.
package com.baidu.netdisk.model

class Account(val appId: String, val sessionSecret: String, val uk: String, val bduss: String, val deviceId: String)

class AccountTokenInfo(val accessToken: String, val refreshToken: String)
