/*
 * Holds the Dropbox AuthConfig passed to initialize, replacing any earlier one; it is null until
 * the first call.
 */
package cn.ralrivel.dmp.musicservices.dropbox

import cn.ralrivel.dmp.musicservices.dropbox.data.AuthConfig

/**
 * Dropbox 服务入口：保存应用的 OAuth 配置。
 */
object DropboxService {
    internal var authConfig: AuthConfig? = null
        private set

    fun initialize(config: AuthConfig) {
        authConfig = config
    }
}
