// Stand-in for Baidu's netdisk SDK (see stubs/baidu-netdisk-sdk/pom.xml): only what 009 calls.
package com.baidu.netdisk.network.request

class HttpRequest(val url: String, val header: Map<String, String>?)
