/*
 * Starts and stops the netdisk integration by publishing the AuthConfig to the shared provider and
 * driving the SDK manager's lifecycle.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk

import cn.ralrivel.dmp.musicservices.baidunetdisk.data.AuthConfig
import cn.ralrivel.dmp.musicservices.baidunetdisk.sdk.SdkManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 百度网盘服务
 */
@Singleton
class BaiduNetdiskService @Inject constructor(
    private val sdkManager: SdkManager
) {

    /**
     * 初始化服务
     * @param config 认证配置
     */
    fun initialize(config: AuthConfig) {
        // Stored first so it is already set when sdkManager.initialize runs.
        AuthConfigProvider.setAuthConfig(config)
        sdkManager.initialize()
    }

    /**
     * 释放服务资源
     */
    fun release() {
        sdkManager.release()
    }
}
