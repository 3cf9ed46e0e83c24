/*
 * Holds the Google Drive AuthConfig passed to initialize, replacing any earlier one; it stays null
 * until the first call.
 */
package cn.ralrivel.dmp.musicservices.googledrive

import cn.ralrivel.dmp.musicservices.googledrive.data.AuthConfig

/**
 * Google Drive 服务入口：保存应用的 OAuth 配置。
 */
object GoogleDriveService {
    internal var authConfig: AuthConfig? = null
        private set

    fun initialize(config: AuthConfig) {
        authConfig = config
    }
}
