/*
 * Holds the AuthConfig given to initialize; authConfig stays null until then, and each later call
 * replaces it.
 */
package cn.ralrivel.dmp.musicservices.netdisk115

import cn.ralrivel.dmp.musicservices.netdisk115.data.AuthConfig

/**
 * 115 网盘服务入口：保存应用的客户端配置。
 */
object Netdisk115Service {
    internal var authConfig: AuthConfig? = null
        private set

    fun initialize(config: AuthConfig) {
        authConfig = config
    }
}
