// Stand-in for Baidu's netdisk SDK (see stubs/baidu-netdisk-sdk/pom.xml): only what 009 calls.
package com.baidu.netdisk.kernel.architecture.debug

object NetDiskLog {
    var isDebug: Boolean = false
        private set

    @JvmStatic
    fun setDebug(debug: Boolean) {
        isDebug = debug
    }
}
