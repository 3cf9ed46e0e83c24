/*
 * Stores one shared AuthConfig, overwritten by each setAuthConfig call.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk

import cn.ralrivel.dmp.musicservices.baidunetdisk.data.AuthConfig

/**
 * 认证配置提供者
 */
object AuthConfigProvider {
    /**
     * Null until first set.
     */
    internal var authConfig: AuthConfig? = null

    fun setAuthConfig(config: AuthConfig) {
        authConfig = config
    }
}
